/*
 * Carries an opaque long handle for encoder parameters, and package code reads it through the
 * static accessors, which return 0 for a null wrapper.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_encoder_parameters {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_encoder_parameters(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_encoder_parameters() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_encoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives back the stored handle without clearing it, exactly as getCPtr does.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_encoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
