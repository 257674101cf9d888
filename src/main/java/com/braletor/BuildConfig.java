package com.braletor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Bradedex.GOK";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bradedexXiaoqiangshouJavanative";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.2";
  // Fields from product flavor: bradedexXiaoqiangshouJavanative
  public static final String FLAVOR_channel = "bradedex";
  public static final String FLAVOR_game = "xiaoqiangshou";
  public static final String FLAVOR_gametype = "javanative";
  public static final boolean RC = false;
  public static final String CLASS_NAME = "WXEntryActivity";
  public static final String CLASS_PATH = "com.Bradedex.GOK.wxapi";
  public static final String SUPER_CLASS_NAME = "";
  public static final String SUPER_CLASS_PATH = "";
  public static final String VENDOR = "cps";
}
