/*
 * Holds the long handle of segmentation decoder parameters and exposes it to package code through
 * static accessors that map a null wrapper to 0.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_segmentation_decoder_parameters {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_segmentation_decoder_parameters(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Produces a wrapper with handle 0, the same value a null argument yields from the accessors.
   */
  protected SWIGTYPE_p_iota_pose_segmentation_decoder_parameters() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_pose_segmentation_decoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
