/*
 * Maps the native inference priority values onto four constant objects whose numbers come from
 * tensorflowliteJNI when the class initializes. Code sets a priority by passing swigValue() to the
 * int priority setters of TfLiteGpuDelegateOptionsV2. It turns a number read back into a constant
 * with swigToEnum(), which searches the swigValues table.
 */
package com.rennorel.engine.tensorflowlite;

// Priority defines a set of pre-defined priorities that can be used to
// balance latency, memory, size, precision, etc.

public final class TfLiteGpuInferencePriority {
  public final static TfLiteGpuInferencePriority TFLITE_GPU_INFERENCE_PRIORITY_AUTO = new TfLiteGpuInferencePriority("TFLITE_GPU_INFERENCE_PRIORITY_AUTO", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PRIORITY_AUTO_get());
  public final static TfLiteGpuInferencePriority TFLITE_GPU_INFERENCE_PRIORITY_MAX_PRECISION = new TfLiteGpuInferencePriority("TFLITE_GPU_INFERENCE_PRIORITY_MAX_PRECISION", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PRIORITY_MAX_PRECISION_get());
  public final static TfLiteGpuInferencePriority TFLITE_GPU_INFERENCE_PRIORITY_MIN_LATENCY = new TfLiteGpuInferencePriority("TFLITE_GPU_INFERENCE_PRIORITY_MIN_LATENCY", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PRIORITY_MIN_LATENCY_get());
  public final static TfLiteGpuInferencePriority TFLITE_GPU_INFERENCE_PRIORITY_MIN_MEMORY_USAGE = new TfLiteGpuInferencePriority("TFLITE_GPU_INFERENCE_PRIORITY_MIN_MEMORY_USAGE", tensorflowliteJNI.TFLITE_GPU_INFERENCE_PRIORITY_MIN_MEMORY_USAGE_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns in one step when a constant's value equals its own table index, such as a constant
   * with value 2 sitting in slot 2.
   */
  public static TfLiteGpuInferencePriority swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteGpuInferencePriority.class + " with value " + swigValue);
  }

  private TfLiteGpuInferencePriority(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Every constant here uses this constructor; it stores the native number and sets swigNext one
   * past it, a counter that only the one-argument constructor reads.
   */
  private TfLiteGpuInferencePriority(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteGpuInferencePriority(String swigName, TfLiteGpuInferencePriority swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TfLiteGpuInferencePriority[] swigValues = { TFLITE_GPU_INFERENCE_PRIORITY_AUTO, TFLITE_GPU_INFERENCE_PRIORITY_MAX_PRECISION, TFLITE_GPU_INFERENCE_PRIORITY_MIN_LATENCY, TFLITE_GPU_INFERENCE_PRIORITY_MIN_MEMORY_USAGE };
  /**
   * Static initializers run in text order, so this assignment runs after all constants are built
   * and resets the counter they moved back to 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
