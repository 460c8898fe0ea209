package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Opaque type holding the options used to create an interpreter.</p>
 */
public class TfLiteInterpreterOptions {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteInterpreterOptions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteInterpreterOptions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When this wrapper owns the options struct, delete() throws instead of freeing. Otherwise it
   * only forgets the address.
   */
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
