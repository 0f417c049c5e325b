/*
 * Holds package-wide flags telling whether the device's API level reaches 19, 21 or 23.
 */
package com.tencent.LGameUnity;

import android.os.Build;

public class PlatformSupport
{
    static final boolean KITKAT_SUPPORT = Build.VERSION.SDK_INT >= 19;
    static final boolean LOLLIPOP_SUPPORT = Build.VERSION.SDK_INT >= 21;
    static final boolean MARSHMALLOW_SUPPORT = Build.VERSION.SDK_INT >= 23;
}
