/*
 * Wraps a long handle for an iota_pose_cond_type array, and the static accessors give package code
 * that handle or 0 when the wrapper is null.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_cond_type_array {
  private transient long swigCPtr;

  /**
   * The boolean is ignored, and only cPtr is stored.
   */
  protected SWIGTYPE_p_iota_pose_cond_type_array(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_cond_type_array() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_cond_type_array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_pose_cond_type_array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
