/*
 * Holds the address of a native interpreter and whether this object owns it; there are no
 * accessors, so the address only leaves through getCPtr, which returns 0 for a null reference, for
 * use by other code in the package.
 */
package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Opaque type representing an interpreter instance.</p>
 */
public class TfLiteInterpreter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteInterpreter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteInterpreter obj) {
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
