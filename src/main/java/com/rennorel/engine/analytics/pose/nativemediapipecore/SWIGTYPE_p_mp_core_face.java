/*
 * Wraps a native address as an opaque face handle; getCPtr returns 0 for a null handle, and
 * futureUse is ignored.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

public class SWIGTYPE_p_mp_core_face {
  private transient long swigCPtr;

  protected SWIGTYPE_p_mp_core_face(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_mp_core_face() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_mp_core_face obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
