/*
 * Wraps a long handle for a set of scored poses, and the static accessors return that value, or 0
 * when the wrapper is null.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_scored_poses {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_scored_poses(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_scored_poses() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_scored_poses obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Behaves like getCPtr and keeps the field intact.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_scored_poses obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
