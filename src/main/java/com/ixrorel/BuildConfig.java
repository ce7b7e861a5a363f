package com.ixrorel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.ixrorel";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 2291;

  public static final String VERSION_NAME = "3.9.6";
}
