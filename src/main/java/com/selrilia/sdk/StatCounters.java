package com.selrilia.sdk;

/**
 * Which request types were asked, passed the switch and succeeded, as bit masks by type.
 */
public class StatCounters {
    public long mask1;
    public long mask1Extra;
    public long mask1Zero;
    public long mask2;
    public long mask2Extra;
    public long mask2Zero;
    public int lastResult;

    public void reset() {
        mask1 = mask1Extra = mask1Zero = mask2 = mask2Extra = mask2Zero = 0;
        lastResult = 0;
    }

    public String describe() {
        return String.format("m1:%X,%X,%X;m2:%X,%X,%X;last:%d",
                mask1, mask1Extra, mask1Zero, mask2, mask2Extra, mask2Zero, lastResult);
    }
}
