package com.valneria.gpm;

// Fields from app build config.
public final class GPMBuildConfig {
  /**
   * App-level version values, kept apart from the VERSION_CODE and VERSION_NAME in BuildConfig.
   */
  public static final int VERSION_CODE = 811;
  public static final String VERSION_NAME = "8.0.11.2.2.8";
  public static final int SUB_VERSION_CODE = 20220712;
}
