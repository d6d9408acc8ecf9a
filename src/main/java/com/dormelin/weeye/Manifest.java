/*
 * Holds two custom permission names as string constants for use by other code.
 */
package com.dormelin.weeye;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.goclever.smarteye.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.goclever.smarteye.permission.JPUSH_MESSAGE";
  }
}
