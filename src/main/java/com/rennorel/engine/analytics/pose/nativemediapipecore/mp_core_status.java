/*
 * Provides a fixed set of status constants whose integer values are read from the native library,
 * so initializing this class also loads it through mediapipecoreJNI. swigToEnum maps an int status
 * returned by a native process call back to one of these constants, and toString gives the
 * constant's name.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore;

public final class mp_core_status {
  public final static mp_core_status MP_CORE_STATUS_OK = new mp_core_status("MP_CORE_STATUS_OK", mediapipecoreJNI.MP_CORE_STATUS_OK_get());
  public final static mp_core_status MP_CORE_STATUS_BAD_ALLOC_ERROR = new mp_core_status("MP_CORE_STATUS_BAD_ALLOC_ERROR", mediapipecoreJNI.MP_CORE_STATUS_BAD_ALLOC_ERROR_get());
  public final static mp_core_status MP_CORE_STATUS_LOGIC_ERROR = new mp_core_status("MP_CORE_STATUS_LOGIC_ERROR", mediapipecoreJNI.MP_CORE_STATUS_LOGIC_ERROR_get());
  public final static mp_core_status MP_CORE_STATUS_UNKNOWN = new mp_core_status("MP_CORE_STATUS_UNKNOWN", mediapipecoreJNI.MP_CORE_STATUS_UNKNOWN_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Fast path: when a value equals its own array index (for example codes 0 to 3, so 2 maps to
   * swigValues[2]), it is returned directly. Otherwise a linear scan runs, and an unmatched value
   * throws IllegalArgumentException.
   */
  public static mp_core_status swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + mp_core_status.class + " with value " + swigValue);
  }

  private mp_core_status(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private mp_core_status(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private mp_core_status(String swigName, mp_core_status swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must be declared after the constants: static fields initialize in textual order, and placing
   * this earlier would fill the array with nulls.
   */
  private static mp_core_status[] swigValues = { MP_CORE_STATUS_OK, MP_CORE_STATUS_BAD_ALLOC_ERROR, MP_CORE_STATUS_LOGIC_ERROR, MP_CORE_STATUS_UNKNOWN };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
