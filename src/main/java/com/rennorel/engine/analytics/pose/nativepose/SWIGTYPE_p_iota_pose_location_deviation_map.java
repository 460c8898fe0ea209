/*
 * Keeps an opaque long handle for a location deviation map, and the static accessors hand that
 * value to package code, returning 0 when passed null.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_location_deviation_map {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_location_deviation_map(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Leaves the handle at 0, matching what the accessors report for a null wrapper.
   */
  protected SWIGTYPE_p_iota_pose_location_deviation_map() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_location_deviation_map obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_pose_location_deviation_map obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
