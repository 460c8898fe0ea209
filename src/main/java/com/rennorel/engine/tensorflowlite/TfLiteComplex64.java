/*
 * Wraps a native complex number of two floats by raw address. Each accessor for the real and
 * imaginary parts passes the address and this object to tensorflowliteJNI.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteComplex64 {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TfLiteComplex64(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper rather than dereferencing it, so null maps to a zero address.
   */
  protected static long getCPtr(TfLiteComplex64 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void setRe(float value) {
    tensorflowliteJNI.TfLiteComplex64_re_set(swigCPtr, this, value);
  }

  public float getRe() {
    return tensorflowliteJNI.TfLiteComplex64_re_get(swigCPtr, this);
  }

  public void setIm(float value) {
    tensorflowliteJNI.TfLiteComplex64_im_set(swigCPtr, this, value);
  }

  public float getIm() {
    return tensorflowliteJNI.TfLiteComplex64_im_get(swigCPtr, this);
  }

}
