package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aistudio.gofooptimizer.kuzyna";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1008000;
  public static final String VERSION_NAME = "1.8.0";
  public static final String GOFO_APPWRITE_EXTRACT_FUNCTION_ID = "gofo-extract";
  public static final String GOFO_APPWRITE_FEEDBACK_FUNCTION_ID = "gofo-events";
  public static final String GOFO_APPWRITE_SCREENSHOTS_BUCKET_ID = "screenshots";
  public static final String GOFO_APPWRITE_TELEMETRY_FUNCTION_ID = "gofo-events";
  public static final String GOFO_PROXY_URL = "";
  public static final String PUBLIC_APPWRITE_ENDPOINT = "https://backend.example/v1";
  public static final String PUBLIC_APPWRITE_PROJECT_ID = "YOUR_APPWRITE_PROJECT_ID";
}
