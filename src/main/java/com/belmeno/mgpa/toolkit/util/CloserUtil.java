/*
 * Closes any AutoCloseable quietly: a null argument is ignored, and a failing close is logged
 * instead of thrown.
 */
package com.belmeno.mgpa.toolkit.util;

public class CloserUtil {
    public static void close(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.e("CloserUtil", "close failed: " + e);
        }
    }
}
