/*
 * Maps native dimension-type integers to two Java constants. The dense one reads its value from
 * tensorflowliteJNI, and that constructor stores value plus one in swigNext, which the sparse one
 * then takes.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteDimensionType {
  public static final TfLiteDimensionType kTfLiteDimDense = new TfLiteDimensionType("kTfLiteDimDense", tensorflowliteJNI.kTfLiteDimDense_get());
  /**
   * If kTfLiteDimDense_get returned 0, this constant would get 1, and swigToEnum(1) would find it
   * by the index check at slot 1.
   */
  public static final TfLiteDimensionType kTfLiteDimSparseCSR = new TfLiteDimensionType("kTfLiteDimSparseCSR");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static TfLiteDimensionType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteDimensionType.class + " with value " + swigValue);
  }

  private TfLiteDimensionType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteDimensionType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteDimensionType(String swigName, TfLiteDimensionType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TfLiteDimensionType[] swigValues = { kTfLiteDimDense, kTfLiteDimSparseCSR };
  /**
   * Initialized after the constants, so they see its default 0 and the values the constructors
   * store. The reset here does not change them.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
