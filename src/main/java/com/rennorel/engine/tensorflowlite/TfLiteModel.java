/*
 * Carries a native model address and an ownership flag without exposing any fields; getCPtr yields
 * the address, or 0 for null, and delete() sets the address to 0 unless ownership is set, in which
 * case it throws instead.
 */
package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Opaque type representing a TensorFlow Lite model.</p>
 */
public class TfLiteModel {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteModel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteModel obj) {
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

}
