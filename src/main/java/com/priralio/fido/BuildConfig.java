package com.priralio.fido;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.priralio.fido";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "real";
  public static final String VERSION_BUILD_COMMIT = "f752d7aa";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "01.04.00";
  public static final boolean IS_SERVER_REAL = true;
  // Fields from product flavor: real
  public static final int VERSION_MAJOR = 1;
  public static final int VERSION_MICRO = 0;
  public static final int VERSION_MINOR = 4;
}
