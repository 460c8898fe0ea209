/*
 * Wraps a native delegate record by raw address. It exposes an opaque data_ buffer as a
 * java.nio.ByteBuffer and a flags word as a long, each through a tensorflowliteJNI accessor that
 * takes the address and this object.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteDelegate {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TfLiteDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so passing no delegate yields a zero address rather than a
   * NullPointerException.
   */
  protected static long getCPtr(TfLiteDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper keeps its address and throws after clearing ownership. The next call zeros
   * the address.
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

  public void setData_(java.nio.ByteBuffer value) {
    tensorflowliteJNI.TfLiteDelegate_data__set(swigCPtr, this, value);
  }

  public java.nio.ByteBuffer getData_() {
    return tensorflowliteJNI.TfLiteDelegate_data__get(swigCPtr, this);
  }

  public void setFlags(long value) {
    tensorflowliteJNI.TfLiteDelegate_flags_set(swigCPtr, this, value);
  }

  public long getFlags() {
    return tensorflowliteJNI.TfLiteDelegate_flags_get(swigCPtr, this);
  }

}
