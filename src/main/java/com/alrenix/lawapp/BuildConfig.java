package com.alrenix.lawapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrenix.lawfinance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1005;
  public static final String VERSION_NAME = "1.4.0.0";
  public static final String APP_KEY = "YOUR_APP_KEY";
}
