package com.velvolia.wifichua;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvolia.wifichua";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5025;
  public static final String VERSION_NAME = "5.0.0";
  // Fields from build type: release
  public static final String CODEPUSH_KEY = "CODEPUSH_DEPLOYMENT_KEY_PLACEHOLDER";
}
