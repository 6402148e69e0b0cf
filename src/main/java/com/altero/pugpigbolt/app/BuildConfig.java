package com.altero.pugpigbolt.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.thestandard.app.android";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "3.7";
  public static final int VERSION_CODE = 1736396591;
}
