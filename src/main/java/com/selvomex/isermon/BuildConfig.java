package com.selvomex.isermon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvomex.isermon";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.4";
  public static final String GoogleSecAPIKEY = "YOUR_GOOGLE_API_KEY";
}
