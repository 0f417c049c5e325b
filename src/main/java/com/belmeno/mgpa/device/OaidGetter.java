/*
 * Callback contract: onResult gets an error code plus an OAID, and nested OaidLogger and
 * OaidProvider let callers supply logging and ID strings.
 */
package com.belmeno.mgpa.device;

public interface OaidGetter {
    void onResult(ErrorCode result, String oaid);

    interface OaidLogger {
        void logDebug(String message);
        void logWarn(String message);
        void logInfo(String message);
    }

    interface OaidProvider {
        String getOaid();
        String getVaid();
    }
}
