/*
 * Names the native custom-allocation flag values as two Java constants, both read from
 * tensorflowliteJNI when the class initializes. swigValue() yields a constant's integer, and
 * swigToEnum maps an integer back to the shared constant.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteCustomAllocationFlags {
  public static final TfLiteCustomAllocationFlags kTfLiteCustomAllocationFlagsNone = new TfLiteCustomAllocationFlags("kTfLiteCustomAllocationFlagsNone", tensorflowliteJNI.kTfLiteCustomAllocationFlagsNone_get());
  public static final TfLiteCustomAllocationFlags kTfLiteCustomAllocationFlagsSkipAlignCheck = new TfLiteCustomAllocationFlags("kTfLiteCustomAllocationFlagsSkipAlignCheck", tensorflowliteJNI.kTfLiteCustomAllocationFlagsSkipAlignCheck_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the values were 0 and 1, each lookup would return from the index check. If the second value
   * were 2, the bounds test against length 2 would fail, and the scan would find it. A value held
   * by neither constant throws IllegalArgumentException.
   */
  public static TfLiteCustomAllocationFlags swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteCustomAllocationFlags.class + " with value " + swigValue);
  }

  private TfLiteCustomAllocationFlags(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteCustomAllocationFlags(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteCustomAllocationFlags(String swigName, TfLiteCustomAllocationFlags swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Sits below the constants so they exist when the array is filled. Its order decides which entry
   * the index check tests for each value.
   */
  private static TfLiteCustomAllocationFlags[] swigValues = { kTfLiteCustomAllocationFlagsNone, kTfLiteCustomAllocationFlagsSkipAlignCheck };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
