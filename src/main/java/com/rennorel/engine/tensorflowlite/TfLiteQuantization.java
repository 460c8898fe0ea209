/*
 * Reads and writes the type and params buffer of a native quantization struct through
 * tensorflowliteJNI, converting the type between TfLiteQuantizationType constants and native ints.
 */
package com.rennorel.engine.tensorflowlite;

import java.nio.ByteBuffer;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Holds the quantization type and its type-specific parameters.</p>
 */
public class TfLiteQuantization {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteQuantization(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteQuantization obj) {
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

  public void setType(TfLiteQuantizationType value) {
    // A null value throws NullPointerException here, before any native call, because swigValue()
    // is invoked on it.
    tensorflowliteJNI.TfLiteQuantization_type_set(swigCPtr, this, value.swigValue());
  }

  public TfLiteQuantizationType getType() {
    // A native int that matches no TfLiteQuantizationType constant makes swigToEnum throw
    // IllegalArgumentException.
    return TfLiteQuantizationType.swigToEnum(tensorflowliteJNI.TfLiteQuantization_type_get(swigCPtr, this));
  }

  public void setParams(ByteBuffer value) {
    tensorflowliteJNI.TfLiteQuantization_params_set(swigCPtr, this, value);
  }

  public ByteBuffer getParams() {
    return tensorflowliteJNI.TfLiteQuantization_params_get(swigCPtr, this);
  }

}
