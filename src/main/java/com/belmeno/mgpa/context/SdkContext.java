/*
 * A singleton created eagerly that gives every caller the same shared CloudConfig instance.
 */
package com.belmeno.mgpa.context;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public final CloudConfig cloudConfig = new CloudConfig();

    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
