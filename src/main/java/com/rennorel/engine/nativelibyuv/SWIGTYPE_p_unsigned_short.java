/*
 * Opaque handle holding a native unsigned short pointer. Java code can pass it along but cannot
 * read the values it points to.
 */
package com.rennorel.engine.nativelibyuv;

public class SWIGTYPE_p_unsigned_short {
  private transient long swigCPtr;

  protected SWIGTYPE_p_unsigned_short(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_unsigned_short() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_unsigned_short obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
