/*
 * Exposes the scale and zero point of a native quantization parameter struct, each read or written
 * through a tensorflowliteJNI call with the stored address.
 */
package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Parameters for asymmetric quantization. Quantized values can be converted back to float
 * using:<br> real_value = scale * (quantized_value - zero_point) </p>
 */
public class TfLiteQuantizationParams {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteQuantizationParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteQuantizationParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * Per the formula above, a scale of 0.5 with a zero point of 128 maps quantized 130 to 0.5 *
   * (130 - 128) = 1.0.
   */
  public void setScale(float value) {
    tensorflowliteJNI.TfLiteQuantizationParams_scale_set(swigCPtr, this, value);
  }

  public float getScale() {
    return tensorflowliteJNI.TfLiteQuantizationParams_scale_get(swigCPtr, this);
  }

  /**
   * The zero point is the quantized value that decodes to 0.0; with a zero point of 128, quantized
   * 128 gives scale * 0 = 0.
   */
  public void setZero_point(int value) {
    tensorflowliteJNI.TfLiteQuantizationParams_zero_point_set(swigCPtr, this, value);
  }

  public int getZero_point() {
    return tensorflowliteJNI.TfLiteQuantizationParams_zero_point_get(swigCPtr, this);
  }

}
