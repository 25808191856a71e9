package com.taltavex.pixelmonmod;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltavex.pixelmonmod";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "pixelmon_mod-1.4.3";
  public static final int VERSION_CODE = 36;
}
