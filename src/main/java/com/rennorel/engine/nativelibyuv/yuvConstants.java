/*
 * Exposes native library constants as interface fields, each read once from yuvJNI when the
 * interface initializes.
 */
package com.rennorel.engine.nativelibyuv;

public interface yuvConstants {
  public final static int LIBYUV_FALSE = yuvJNI.LIBYUV_FALSE_get();
  public final static int LIBYUV_TRUE = yuvJNI.LIBYUV_TRUE_get();
  public final static int LIBYUV_VERSION = yuvJNI.LIBYUV_VERSION_get();
}
