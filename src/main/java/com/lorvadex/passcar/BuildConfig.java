package com.lorvadex.passcar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.lorvadex.passcar";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "00.00.01";
  public static final int VERSION_MAJOR = 0;
  public static final int VERSION_MINOR = 0;
  public static final int VERSION_MICRO = 1;
  public static final int VERSION_BUILD_NUMBER = 1000;
  public static final String SERVER_TARGET_NAME = "dev";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.lorvadex.passcar";
}
