/*
 * Checks that HostReporter logs nothing when the pair's two values are equal, and that when they
 * differ it logs one protector report with its id, a code, zero details and the current uid.
 */
package security;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostReporterTest {
    @Test
    public void mismatchIsReportedWithTheUid() {
        ShadowLog.clear();
        new HostReporter(7).onHost(new IntPair(5, 5));
        assertFalse(logged("protector", "report"));
        new HostReporter(7).onHost(new IntPair(1, 2));
        assertTrue(logged("protector", "report id=7 code=0x200000003 details=0 auid=unidentified"));
    }
}
