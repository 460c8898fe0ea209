/*
 * Wraps a native complex number of two doubles by raw address. Each getter and setter for the real
 * and imaginary parts passes the address and this object to tensorflowliteJNI.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteComplex128 {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TfLiteComplex128(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteComplex128 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the wrapper owns the memory, this clears ownership and throws without zeroing the
   * address. A later call then only resets the address to 0.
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

  public void setRe(double value) {
    tensorflowliteJNI.TfLiteComplex128_re_set(swigCPtr, this, value);
  }

  public double getRe() {
    return tensorflowliteJNI.TfLiteComplex128_re_get(swigCPtr, this);
  }

  public void setIm(double value) {
    tensorflowliteJNI.TfLiteComplex128_im_set(swigCPtr, this, value);
  }

  public double getIm() {
    return tensorflowliteJNI.TfLiteComplex128_im_get(swigCPtr, this);
  }

}
