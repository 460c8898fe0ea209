/*
 * Names five native external-context kinds as Java constants whose integers all come from
 * tensorflowliteJNI at class initialization. swigToEnum converts a native integer back to the
 * shared constant, and toString gives the constant's name.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteExternalContextType {
  public static final TfLiteExternalContextType kTfLiteEigenContext = new TfLiteExternalContextType("kTfLiteEigenContext", tensorflowliteJNI.kTfLiteEigenContext_get());
  public static final TfLiteExternalContextType kTfLiteGemmLowpContext = new TfLiteExternalContextType("kTfLiteGemmLowpContext", tensorflowliteJNI.kTfLiteGemmLowpContext_get());
  public static final TfLiteExternalContextType kTfLiteEdgeTpuContext = new TfLiteExternalContextType("kTfLiteEdgeTpuContext", tensorflowliteJNI.kTfLiteEdgeTpuContext_get());
  public static final TfLiteExternalContextType kTfLiteCpuBackendContext = new TfLiteExternalContextType("kTfLiteCpuBackendContext", tensorflowliteJNI.kTfLiteCpuBackendContext_get());
  /**
   * Included in swigValues like the other four, so swigToEnum also maps this integer to a
   * constant.
   */
  public static final TfLiteExternalContextType kTfLiteMaxExternalContexts = new TfLiteExternalContextType("kTfLiteMaxExternalContexts", tensorflowliteJNI.kTfLiteMaxExternalContexts_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the values ran 0 to 4 in declaration order, every lookup would return from the index check.
   * An integer held by no constant fails the bounds or match test, finds nothing in the scan, and
   * throws IllegalArgumentException.
   */
  public static TfLiteExternalContextType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteExternalContextType.class + " with value " + swigValue);
  }

  private TfLiteExternalContextType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteExternalContextType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives the new constant another constant's integer and sets swigNext one past it. A following
   * implicit constant would then continue from the shared value.
   */
  private TfLiteExternalContextType(String swigName, TfLiteExternalContextType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Its order must match how the constants are meant to be indexed, since the fast path in
   * swigToEnum compares the value against its slot position.
   */
  private static TfLiteExternalContextType[] swigValues = { kTfLiteEigenContext, kTfLiteGemmLowpContext, kTfLiteEdgeTpuContext, kTfLiteCpuBackendContext, kTfLiteMaxExternalContexts };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
