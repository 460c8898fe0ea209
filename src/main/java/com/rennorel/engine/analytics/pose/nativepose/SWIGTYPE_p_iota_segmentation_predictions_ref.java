/*
 * Keeps the long handle of a segmentation predictions reference, and the static helpers return it
 * to package code, or 0 when the wrapper is null.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_segmentation_predictions_ref {
  private transient long swigCPtr;

  protected SWIGTYPE_p_iota_segmentation_predictions_ref(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_segmentation_predictions_ref() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_segmentation_predictions_ref obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the stored value and does not clear it, just like getCPtr.
   */
  protected static long swigRelease(SWIGTYPE_p_iota_segmentation_predictions_ref obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
