package com.rallaria.pandora.srp.util;

import android.content.Context;

public class SRCommon {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
