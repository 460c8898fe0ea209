/*
 * Holds an opaque long handle for an iota_pose_cond_type and hands it to code in this package,
 * with 0 marking an empty wrapper.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_cond_type {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_cond_type(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_cond_type() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_cond_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the same value as getCPtr and leaves the field set, so the wrapper still reports its
   * handle afterwards.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_cond_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
