/*
 * Wraps a native affine-quantization record held by a raw address. Reads and writes of
 * quantized_dimension pass that address and this object to tensorflowliteJNI.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteAffineQuantization {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TfLiteAffineQuantization(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so callers can pass null and get a zero address instead of a
   * NullPointerException.
   */
  protected static long getCPtr(TfLiteAffineQuantization obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * If the wrapper owns the memory, this clears ownership and throws, leaving the address set. A
   * second call then only zeros it.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void setQuantized_dimension(int value) {
    tensorflowliteJNI.TfLiteAffineQuantization_quantized_dimension_set(swigCPtr, this, value);
  }

  public int getQuantized_dimension() {
    return tensorflowliteJNI.TfLiteAffineQuantization_quantized_dimension_get(swigCPtr, this);
  }

}
