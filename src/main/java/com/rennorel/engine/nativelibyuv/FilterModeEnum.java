/*
 * Class-based enumeration of four filter modes whose integer values are read from native getters
 * in yuvJNI when the class initializes, so they come from the native side. swigValue gives the
 * number to pass to native code, and swigToEnum maps a native number back to its constant.
 */
package com.rennorel.engine.nativelibyuv;

public final class FilterModeEnum {
  public final static FilterModeEnum kFilterNone = new FilterModeEnum("kFilterNone", yuvJNI.kFilterNone_get());
  public final static FilterModeEnum kFilterLinear = new FilterModeEnum("kFilterLinear", yuvJNI.kFilterLinear_get());
  public final static FilterModeEnum kFilterBilinear = new FilterModeEnum("kFilterBilinear", yuvJNI.kFilterBilinear_get());
  public final static FilterModeEnum kFilterBox = new FilterModeEnum("kFilterBox", yuvJNI.kFilterBox_get());

  public final int swigValue() {
    return swigValue;
  }

  @Override
  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, which succeeds when a constant's value equals its
   * position, then scans all four entries, and throws IllegalArgumentException when none matches.
   */
  public static FilterModeEnum swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + FilterModeEnum.class + " with value " + swigValue);
  }

  private FilterModeEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private FilterModeEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private FilterModeEnum(String swigName, FilterModeEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Static initializers run in textual order, so this array sees the four constants already built;
   * declared above them, it would hold nulls.
   */
  private static FilterModeEnum[] swigValues = { kFilterNone, kFilterLinear, kFilterBilinear, kFilterBox };
  private static int swigNext = 0;
}
