/*
 * Holds a native address and an ownership flag, and reads or writes each option of a GPU delegate
 * options struct by passing that address, together with this object, to a tensorflowliteJNI
 * accessor, so no option value is kept on the Java side. Numeric options travel as raw int or long
 * values, so callers convert with swigValue() from the matching constant classes and back with
 * swigToEnum(). Instances come only through the protected constructor, and getCPtr hands the
 * address to other code in the package, returning 0 for a null reference.
 */
package com.rennorel.engine.tensorflowlite;

/**
 * <p>Java wrapper for a C struct.</p>
 * <p>Options for the GPU delegate; each field is read and written through the native struct.</p>
 */
public class TfLiteGpuDelegateOptionsV2 {
  /**
   * Address of the native struct, forwarded by every accessor below; delete() sets it to 0 when
   * the wrapper does not own the memory.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper owns the native memory; delete() checks and clears it.
   */
  protected transient boolean swigCMemOwn;

  protected TfLiteGpuDelegateOptionsV2(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TfLiteGpuDelegateOptionsV2 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Without ownership, sets the address to 0, so any later delete() call does nothing. With
   * ownership, clears the flag and throws, leaving the address set; a second call then finds the
   * flag false and sets the address to 0. synchronized makes concurrent delete() calls run one at
   * a time.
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

  public void setIs_precision_loss_allowed(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_is_precision_loss_allowed_set(swigCPtr, this, value);
  }

  public int getIs_precision_loss_allowed() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_is_precision_loss_allowed_get(swigCPtr, this);
  }

  public void setInference_preference(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_preference_set(swigCPtr, this, value);
  }

  public int getInference_preference() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_preference_get(swigCPtr, this);
  }

  public void setInference_priority1(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority1_set(swigCPtr, this, value);
  }

  public int getInference_priority1() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority1_get(swigCPtr, this);
  }

  public void setInference_priority2(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority2_set(swigCPtr, this, value);
  }

  public int getInference_priority2() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority2_get(swigCPtr, this);
  }

  public void setInference_priority3(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority3_set(swigCPtr, this, value);
  }

  public int getInference_priority3() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_inference_priority3_get(swigCPtr, this);
  }

  /**
   * Takes a long while the flag constants give an int from swigValue(), so an int value widens
   * without loss.
   */
  public void setExperimental_flags(long value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_experimental_flags_set(swigCPtr, this, value);
  }

  public long getExperimental_flags() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_experimental_flags_get(swigCPtr, this);
  }

  public void setMax_delegated_partitions(int value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_max_delegated_partitions_set(swigCPtr, this, value);
  }

  public int getMax_delegated_partitions() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_max_delegated_partitions_get(swigCPtr, this);
  }

  public void setSerialization_dir(String value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_serialization_dir_set(swigCPtr, this, value);
  }

  public String getSerialization_dir() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_serialization_dir_get(swigCPtr, this);
  }

  public void setModel_token(String value) {
    tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_model_token_set(swigCPtr, this, value);
  }

  public String getModel_token() {
    return tensorflowliteJNI.TfLiteGpuDelegateOptionsV2_model_token_get(swigCPtr, this);
  }

}
