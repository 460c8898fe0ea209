/*
 * Wraps a native custom-allocation record by raw address. It exposes the data region as a
 * java.nio.ByteBuffer and the byte count as a long, and every accessor passes the address and this
 * object to tensorflowliteJNI.
 */
package com.rennorel.engine.tensorflowlite;

public class TfLiteCustomAllocation {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TfLiteCustomAllocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteCustomAllocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper throws here after dropping ownership, with the address still set. Only a
   * non-owning call zeros it.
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

  public void setData(java.nio.ByteBuffer value) {
    tensorflowliteJNI.TfLiteCustomAllocation_data_set(swigCPtr, this, value);
  }

  public java.nio.ByteBuffer getData() {
    return tensorflowliteJNI.TfLiteCustomAllocation_data_get(swigCPtr, this);
  }

  public void setBytes(long value) {
    tensorflowliteJNI.TfLiteCustomAllocation_bytes_set(swigCPtr, this, value);
  }

  public long getBytes() {
    return tensorflowliteJNI.TfLiteCustomAllocation_bytes_get(swigCPtr, this);
  }

}
