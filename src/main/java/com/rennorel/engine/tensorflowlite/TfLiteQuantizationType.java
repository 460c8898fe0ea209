/*
 * Turns the two native quantization kinds into constant objects whose values are read from
 * tensorflowliteJNI when the class initializes. TfLiteQuantization.setType sends swigValue(), and
 * getType rebuilds the constant with swigToEnum().
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteQuantizationType {
  public final static TfLiteQuantizationType kTfLiteNoQuantization = new TfLiteQuantizationType("kTfLiteNoQuantization", tensorflowliteJNI.kTfLiteNoQuantization_get());
  public final static TfLiteQuantizationType kTfLiteAffineQuantization = new TfLiteQuantizationType("kTfLiteAffineQuantization", tensorflowliteJNI.kTfLiteAffineQuantization_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * A direct index check serves values that equal their table slot; other values fall through to a
   * scan of both constants, and a number that matches neither throws IllegalArgumentException.
   */
  public static TfLiteQuantizationType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteQuantizationType.class + " with value " + swigValue);
  }

  private TfLiteQuantizationType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteQuantizationType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteQuantizationType(String swigName, TfLiteQuantizationType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must come after the constants it lists, because static fields initialize in text order and an
   * earlier position would fill the table with nulls.
   */
  private static TfLiteQuantizationType[] swigValues = { kTfLiteNoQuantization, kTfLiteAffineQuantization };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
