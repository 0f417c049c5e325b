/*
 * Decorator that logs each result code at debug level, then passes the same result and OAID
 * unchanged to the wrapped getter.
 */
package com.belmeno.mgpa.device;

import com.belmeno.mgpa.util.Logger;

class OaidResultLogger implements OaidGetter {
    final OaidGetter delegate;
    OaidResultLogger(OaidGetter getter) {
        delegate = getter;
    }
    @Override
    public void onResult(ErrorCode result, String oaid) {
        Logger.logDebug("get device' oaid result: %d", result.getCode());
        delegate.onResult(result, oaid);
    }
}
