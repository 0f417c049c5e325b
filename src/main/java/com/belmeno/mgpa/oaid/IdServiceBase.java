/*
 * Holds the Context and the OaidGetter that every subclass uses to query identifiers and report
 * results.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;

import com.belmeno.mgpa.device.OaidGetter;

abstract class IdServiceBase {

    public Context context;

    public OaidGetter callback;

    public IdServiceBase(Context context, OaidGetter callback) {
        this.context = context;
        this.callback = callback;
    }
}
