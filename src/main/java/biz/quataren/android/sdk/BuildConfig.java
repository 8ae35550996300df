package biz.quataren.android.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "biz.quataren.android.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String API_URL = "https://prod-api.app-visor.com/";
}
