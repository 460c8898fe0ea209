/*
 * Holds the long handle of segmentation encoder parameters and exposes it to package code through
 * static accessors that map a null wrapper to 0.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_pose_segmentation_encoder_parameters {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_pose_segmentation_encoder_parameters(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_pose_segmentation_encoder_parameters() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the handle back without zeroing it, identical to getCPtr.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_pose_segmentation_encoder_parameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
