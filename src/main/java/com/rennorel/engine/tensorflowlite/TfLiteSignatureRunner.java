package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Opaque type representing a signature of a TensorFlow Lite model runner.</p>
 */
public class TfLiteSignatureRunner {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TfLiteSignatureRunner(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteSignatureRunner obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Owning wrappers throw and keep their pointer until a second call. Non-owning ones just zero
   * it.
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
