/*
 * Wraps an untyped native address as an opaque handle; getCPtr returns 0 for a null handle, and
 * futureUse is ignored.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

public class SWIGTYPE_p_void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_void() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
