/*
 * Opaque handle storing the address of native signed char data. The no-argument constructor makes
 * a handle with address 0.
 */
package com.rennorel.engine.nativelibyuv;

public class SWIGTYPE_p_signed_char {
  private transient long swigCPtr;

  protected SWIGTYPE_p_signed_char(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_signed_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_signed_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
