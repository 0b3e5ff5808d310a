package com.torlarex.game9.xiuzhen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlarex.game9.xiuzhen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 303;
  public static final String VERSION_NAME = "1.0";
}
