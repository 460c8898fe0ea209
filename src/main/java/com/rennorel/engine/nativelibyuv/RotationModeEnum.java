/*
 * Mirrors the native rotation modes as shared constants whose numbers are read from yuvJNI at
 * class initialization. swigToEnum maps a native number back to its constant, and toString gives
 * the declared name.
 */
package com.rennorel.engine.nativelibyuv;

public final class RotationModeEnum {
  public final static RotationModeEnum kRotate0 = new RotationModeEnum("kRotate0", yuvJNI.kRotate0_get());
  public final static RotationModeEnum kRotate90 = new RotationModeEnum("kRotate90", yuvJNI.kRotate90_get());
  public final static RotationModeEnum kRotate180 = new RotationModeEnum("kRotate180", yuvJNI.kRotate180_get());
  public final static RotationModeEnum kRotate270 = new RotationModeEnum("kRotate270", yuvJNI.kRotate270_get());
  /**
   * kRotateNone, kRotateClockwise and kRotateCounterClockwise each read their own yuvJNI getter.
   * If the native side gives one of them the same number as an earlier constant, swigToEnum's scan
   * returns the earlier one unless the fast path matches first.
   */
  public final static RotationModeEnum kRotateNone = new RotationModeEnum("kRotateNone", yuvJNI.kRotateNone_get());
  public final static RotationModeEnum kRotateClockwise = new RotationModeEnum("kRotateClockwise", yuvJNI.kRotateClockwise_get());
  public final static RotationModeEnum kRotateCounterClockwise = new RotationModeEnum("kRotateCounterClockwise", yuvJNI.kRotateCounterClockwise_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static RotationModeEnum swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RotationModeEnum.class + " with value " + swigValue);
  }

  private RotationModeEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RotationModeEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private RotationModeEnum(String swigName, RotationModeEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order sets the indices for the swigToEnum fast path. For example, value 2 is found
   * directly at kRotate180 if that constant's number is 2.
   */
  private static RotationModeEnum[] swigValues = { kRotate0, kRotate90, kRotate180, kRotate270, kRotateNone, kRotateClockwise, kRotateCounterClockwise };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
