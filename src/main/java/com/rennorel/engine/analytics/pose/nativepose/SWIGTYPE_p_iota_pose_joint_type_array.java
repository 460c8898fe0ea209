/*
 * Wraps a long handle for an array of joint types, and the static helpers read it from a wrapper
 * that may be null, giving 0 in that case.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_joint_type_array {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_joint_type_array(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_joint_type_array() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_joint_type_array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Same result as getCPtr, and the field is not reset.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_joint_type_array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
