/*
 * Wraps the two native usage values as constants whose ints are fetched from tensorflowliteJNI
 * during class initialization. swigValue() yields the number for the int preference setter of
 * TfLiteGpuDelegateOptionsV2, and swigToEnum() converts a number back into its constant.
 */
package com.rennorel.engine.tensorflowlite;

// Defines the expected number of times a model will be executed.

public final class TfLiteGpuInferenceUsage {
  public final static TfLiteGpuInferenceUsage TFLITE_GPU_INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER = new TfLiteGpuInferenceUsage("TFLITE_GPU_INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER_get());
  public final static TfLiteGpuInferenceUsage TFLITE_GPU_INFERENCE_PREFERENCE_SUSTAINED_SPEED = new TfLiteGpuInferenceUsage("TFLITE_GPU_INFERENCE_PREFERENCE_SUSTAINED_SPEED", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PREFERENCE_SUSTAINED_SPEED_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With only two constants, the scan covers at most two entries; a number that matches neither,
   * including any negative number, throws IllegalArgumentException.
   */
  public static TfLiteGpuInferenceUsage swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteGpuInferenceUsage.class + " with value " + swigValue);
  }

  private TfLiteGpuInferenceUsage(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteGpuInferenceUsage(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteGpuInferenceUsage(String swigName, TfLiteGpuInferenceUsage swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Order here sets which index each constant is checked against in the direct lookup of
   * swigToEnum. Reordering shifts some lookups to the scan but does not change which constant is
   * found, as long as the values are distinct.
   */
  private static TfLiteGpuInferenceUsage[] swigValues = { TFLITE_GPU_INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER, TFLITE_GPU_INFERENCE_PREFERENCE_SUSTAINED_SPEED };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
