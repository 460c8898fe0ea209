/*
 * Names three native delegate flag values as Java constants, each read from tensorflowliteJNI at
 * class initialization. swigValue() gives a constant's integer, and swigToEnum maps an integer
 * back to the same shared instance each time.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteDelegateFlags {
  public static final TfLiteDelegateFlags kTfLiteDelegateFlagsNone = new TfLiteDelegateFlags("kTfLiteDelegateFlagsNone", tensorflowliteJNI.kTfLiteDelegateFlagsNone_get());
  public static final TfLiteDelegateFlags kTfLiteDelegateFlagsAllowDynamicTensors = new TfLiteDelegateFlags("kTfLiteDelegateFlagsAllowDynamicTensors", tensorflowliteJNI.kTfLiteDelegateFlagsAllowDynamicTensors_get());
  public static final TfLiteDelegateFlags kTfLiteDelegateFlagsRequirePropagatedShapes = new TfLiteDelegateFlags("kTfLiteDelegateFlagsRequirePropagatedShapes", tensorflowliteJNI.kTfLiteDelegateFlagsRequirePropagatedShapes_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the flags were 0, 1 and 4, looking up 4 would fail the bounds test against length 3, and
   * the scan would find it at index 2. Looking up 3 would match nothing and throw
   * IllegalArgumentException naming the class and value.
   */
  public static TfLiteDelegateFlags swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteDelegateFlags.class + " with value " + swigValue);
  }

  private TfLiteDelegateFlags(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteDelegateFlags(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's integer, so two names can share one value. swigToEnum then returns
   * whichever appears first in swigValues.
   */
  private TfLiteDelegateFlags(String swigName, TfLiteDelegateFlags swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must follow the constant declarations, because static initializers run in text order. Earlier
   * placement would fill it with nulls.
   */
  private static TfLiteDelegateFlags[] swigValues = { kTfLiteDelegateFlagsNone, kTfLiteDelegateFlagsAllowDynamicTensors, kTfLiteDelegateFlagsRequirePropagatedShapes };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
