/*
 * Models a native enumeration as a fixed set of constant objects, each pairing a name with an int
 * read from tensorflowliteJNI when the class initializes. swigValue() gives the number to pass
 * into native setters, and toString() gives the name. swigToEnum() maps a number read back into
 * its constant, using the swigValues table built from the constants.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteGpuExperimentalFlags {
  /**
   * Field initializers run in text order, so these constants must come before swigValues, or that
   * table would hold nulls.
   */
  public final static TfLiteGpuExperimentalFlags TFLITE_GPU_EXPERIMENTAL_FLAGS_NONE = new TfLiteGpuExperimentalFlags("TFLITE_GPU_EXPERIMENTAL_FLAGS_NONE", tensorflowliteJNI.TFLITE_GPU_EXPERIMENTAL_FLAGS_NONE_get());
  public final static TfLiteGpuExperimentalFlags TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_QUANT = new TfLiteGpuExperimentalFlags("TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_QUANT", tensorflowliteJNI.TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_QUANT_get());
  public final static TfLiteGpuExperimentalFlags TFLITE_GPU_EXPERIMENTAL_FLAGS_CL_ONLY = new TfLiteGpuExperimentalFlags("TFLITE_GPU_EXPERIMENTAL_FLAGS_CL_ONLY", tensorflowliteJNI.TFLITE_GPU_EXPERIMENTAL_FLAGS_CL_ONLY_get());
  public final static TfLiteGpuExperimentalFlags TFLITE_GPU_EXPERIMENTAL_FLAGS_GL_ONLY = new TfLiteGpuExperimentalFlags("TFLITE_GPU_EXPERIMENTAL_FLAGS_GL_ONLY", tensorflowliteJNI.TFLITE_GPU_EXPERIMENTAL_FLAGS_GL_ONLY_get());
  public final static TfLiteGpuExperimentalFlags TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_SERIALIZATION = new TfLiteGpuExperimentalFlags("TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_SERIALIZATION", tensorflowliteJNI.TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_SERIALIZATION_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the slot whose index equals the value first, then scans every constant, and throws
   * IllegalArgumentException if no constant holds the value. For example, if slot 1 held the value
   * 4, swigToEnum(1) would fail the direct check because 4 differs from 1, and it would fall
   * through to the scan.
   */
  public static TfLiteGpuExperimentalFlags swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteGpuExperimentalFlags.class + " with value " + swigValue);
  }

  private TfLiteGpuExperimentalFlags(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteGpuExperimentalFlags(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteGpuExperimentalFlags(String swigName, TfLiteGpuExperimentalFlags swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TfLiteGpuExperimentalFlags[] swigValues = { TFLITE_GPU_EXPERIMENTAL_FLAGS_NONE, TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_QUANT, TFLITE_GPU_EXPERIMENTAL_FLAGS_CL_ONLY, TFLITE_GPU_EXPERIMENTAL_FLAGS_GL_ONLY, TFLITE_GPU_EXPERIMENTAL_FLAGS_ENABLE_SERIALIZATION };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
