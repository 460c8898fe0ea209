/*
 * Carries an opaque long handle for decoder parameters, and package code reads it through the
 * static accessors, which return 0 for a null wrapper.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_decoder_parameters {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_decoder_parameters(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Builds a wrapper whose handle is 0, the same value the accessors return for null.
   */
  protected SWIGTYPE_p_iota_pose_decoder_parameters() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_decoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_pose_decoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
