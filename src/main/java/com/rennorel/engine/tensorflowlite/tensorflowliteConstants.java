/*
 * Exposes native TensorFlow Lite constants, each read through tensorflowliteJNI when the interface
 * initializes, so none are compile-time constants and none can serve as switch case labels.
 */
package com.rennorel.engine.tensorflowlite;

public interface tensorflowliteConstants {

  public final static int kTfLiteOptionalTensor = tensorflowliteJNI.kTfLiteOptionalTensor_get();
  public final static int kTfLiteNullBufferHandle = tensorflowliteJNI.kTfLiteNullBufferHandle_get();
  public final static int TFLITE_XNNPACK_DELEGATE_FLAG_QS8 = tensorflowliteJNI.TFLITE_XNNPACK_DELEGATE_FLAG_QS8_get();
  public final static int TFLITE_XNNPACK_DELEGATE_FLAG_QU8 = tensorflowliteJNI.TFLITE_XNNPACK_DELEGATE_FLAG_QU8_get();
  public final static int TFLITE_XNNPACK_DELEGATE_FLAG_FORCE_FP16 = tensorflowliteJNI.TFLITE_XNNPACK_DELEGATE_FLAG_FORCE_FP16_get();
}
