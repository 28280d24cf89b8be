package com.ixrirex.smartlock.home;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrirex.smartlock.home";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 2021091516;
  public static final String VERSION_NAME = "1.4.4";
  public static final String ADD_LOCKER_URL = "https://lock-service.example/online/customer/addLocker";
  public static final String BASE_URL = "https://lock-service.example";
  public static final boolean ENABLE_LOG = true;
  public static final String SERVER_IP = "203.0.113.10";
  public static final String SERVER_PORT = "9090";
}
