package com.belmeno.mgpa.device;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    @Test
    public void plainDeviceMatchesNoVendorAndAnswersOnce() {
        List<ErrorCode2> results = new ArrayList<>();
        OaidManager.getOaid(RuntimeEnvironment.getApplication(), (result, oaid) -> results.add(result));
        assertEquals(List.of(ErrorCode2.VENDOR_NOT_SUPPORT), results);
    }
}
