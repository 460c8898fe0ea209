/*
 * Wraps a native address as an opaque handle to a palm detections collection; getCPtr returns 0
 * for a null handle, and futureUse is ignored.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

public class SWIGTYPE_p_mp_core_palm_detections {
  private transient long swigCPtr;

  protected SWIGTYPE_p_mp_core_palm_detections(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_mp_core_palm_detections() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_mp_core_palm_detections obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
