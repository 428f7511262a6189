package com.belbelio.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final int APP_CHECK_CODE = 2;
  public static final boolean SUPPORT_GSM_CALL = Boolean.parseBoolean("false");
  public static final String LOG_FILE_NAME = "CSLog";
  public static final String GCM_APP_ID = "YOUR_GCM_SENDER_ID";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String FLAVOR = "cloudsim";
  public static final String VERSION_NAME = "1.21.1";
  public static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
  public static final String APPLICATION_ID = "com.cloudsimapp.vtl";
  public static final boolean ZK_APP_PUBLIC_RELEASE = Boolean.parseBoolean("false");
  public static final boolean ZK_APP_PROD_ENV = Boolean.parseBoolean("true");
  public static final boolean ZK_APP_LOG_ENABLED = Boolean.parseBoolean("true");
  public static final String FACEBOOK_APP_ID = null;
  public static final int VERSION_CODE = 598;
  public static final boolean TABLET_SUPPORT_ENABLED = Boolean.parseBoolean("false");
}
