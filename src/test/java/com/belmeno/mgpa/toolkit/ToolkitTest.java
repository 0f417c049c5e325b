/*
 * Checks two small helpers: AESUtil must reopen what it sealed with a 32-character key, must
 * return an empty string rather than throw for a five-character key, and must make random strings
 * of the asked length; JsonResult must wrap a number under "result".
 */
package com.belmeno.mgpa.toolkit;

import static org.junit.Assert.assertEquals;

import com.belmeno.mgpa.result.JsonResult;
import com.belmeno.mgpa.toolkit.util.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
    @Test
    public void aesRoundTripAndWrongKey() {
        String key = "0123456789abcdef0123456789abcdef";
        String sealed = AESUtil.encryptToBase64("hello", key);
        assertEquals("hello", AESUtil.decryptFromBase64(sealed, key));
        assertEquals("", AESUtil.encryptToBase64("hello", "short"));
        assertEquals(8, AESUtil.getRandom(8).length());
    }

    @Test
    public void jsonResult() {
        assertEquals("{\"result\":3}", JsonResult.toResultJson(3));
    }
}
