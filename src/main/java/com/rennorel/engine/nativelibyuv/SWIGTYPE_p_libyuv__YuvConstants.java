/*
 * Opaque handle that stores only the address of a native YuvConstants object. getCPtr turns a null
 * handle into address 0 for native calls.
 */
package com.rennorel.engine.nativelibyuv;

public class SWIGTYPE_p_libyuv__YuvConstants {
  private transient long swigCPtr;

  protected SWIGTYPE_p_libyuv__YuvConstants(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_libyuv__YuvConstants() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_libyuv__YuvConstants obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
