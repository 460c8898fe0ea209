/*
 * Holds a long handle for an iota_pose_joint_type and exposes it to package code, where 0 means no
 * object is wrapped.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_joint_type {
  private transient long swigCPtr;

  /**
   * Only cPtr is kept, and the second argument has no effect.
   */
  protected SWIGTYPE_p_iota_pose_joint_type(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_joint_type() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_joint_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_pose_joint_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
