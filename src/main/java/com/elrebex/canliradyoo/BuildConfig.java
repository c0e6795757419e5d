package com.elrebex.canliradyoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrebex.canliradyoo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.3.2";
  public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
  public static final String ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000000";
  public static final String ADMOB_INSTERSTITIAL = "ca-app-pub-0000000000000000/0000000001";
  public static final String ADMOB_REWARDED_VIDEO = "ca-app-pub-0000000000000000/0000000002";
}
