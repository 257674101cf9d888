/*
 * Declares one custom broadcast permission name as a string constant.
 */
package com.braletor;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.Bradedex.GOK.permission.KW_SDK_BROADCAST";
  }
}
