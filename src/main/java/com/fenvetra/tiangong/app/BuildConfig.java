package com.fenvetra.tiangong.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvetra.tiangong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "innertest";
  public static final int VERSION_CODE = 2080388185;
  public static final String VERSION_NAME = "1.3.4";
  public static final String UMENG_KEY = "YOUR_UMENG_KEY";
}
