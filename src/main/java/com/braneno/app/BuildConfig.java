package com.braneno.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "app.chatmatch";
  public static final String BASE_URL = "backend-host.example";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "chatmatch";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.1.6";
}
