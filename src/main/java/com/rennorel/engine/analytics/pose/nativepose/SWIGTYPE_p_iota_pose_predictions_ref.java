/*
 * Holds the long handle of a pose predictions reference and makes it readable by package code,
 * where a null wrapper reads as 0.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_predictions_ref {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_predictions_ref(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_predictions_ref() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_predictions_ref obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the handle unchanged, so this wrapper still carries it after the call.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_predictions_ref obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
