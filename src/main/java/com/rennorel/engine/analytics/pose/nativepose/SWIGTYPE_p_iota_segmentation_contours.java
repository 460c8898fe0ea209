/*
 * Keeps a long handle for segmentation contours, and package code reads it through the static
 * accessors, which return 0 for null.
 */
package com.rennorel.engine.analytics.pose.nativepose;

public class SWIGTYPE_p_iota_segmentation_contours {
  private transient long swigCPtr;

  /**
   * Stores cPtr as given, and the boolean is not used.
   */
  protected SWIGTYPE_p_iota_segmentation_contours(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_iota_segmentation_contours() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_iota_segmentation_contours obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SWIGTYPE_p_iota_segmentation_contours obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
