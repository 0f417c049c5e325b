package com.valneria.gpm;

// Fields from default config.
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valneria.gpm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "deployrelease";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.0.0202.486_ano";
    public static final boolean standalone = false;
}
