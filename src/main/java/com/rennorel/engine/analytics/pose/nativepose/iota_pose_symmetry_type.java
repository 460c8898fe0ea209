/*
 * Defines four symmetry constants, each pairing a name with an int value taken from a shared
 * counter in declaration order, so they get 0 to 3; swigValue and toString read these back, and
 * swigToEnum maps an int to its constant.
 */
package com.rennorel.engine.analytics.pose.nativepose;

/**
 * Pose symmetry type.
 */
public final class iota_pose_symmetry_type {

  public final static iota_pose_symmetry_type IOTA_POSE_SYMMETRY_CENTRAL = new iota_pose_symmetry_type("IOTA_POSE_SYMMETRY_CENTRAL");
  public final static iota_pose_symmetry_type IOTA_POSE_SYMMETRY_LEFT = new iota_pose_symmetry_type("IOTA_POSE_SYMMETRY_LEFT");
  public final static iota_pose_symmetry_type IOTA_POSE_SYMMETRY_RIGHT = new iota_pose_symmetry_type("IOTA_POSE_SYMMETRY_RIGHT");
  public final static iota_pose_symmetry_type IOTA_POSE_SYMMETRY_ACHIRAL = new iota_pose_symmetry_type("IOTA_POSE_SYMMETRY_ACHIRAL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static iota_pose_symmetry_type swigToEnum(int swigValue) {
    // Takes a fast path when the array slot at that index holds the same value, for example 2
    // giving IOTA_POSE_SYMMETRY_RIGHT, so no scan is needed.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Ints with no constant, such as -1 or 4, end here.
    throw new IllegalArgumentException("No enum " + iota_pose_symmetry_type.class + " with value " + swigValue);
  }

  private iota_pose_symmetry_type(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private iota_pose_symmetry_type(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Moves the counter past an explicit value so later constants continue from it.
    swigNext = swigValue+1;
  }

  private iota_pose_symmetry_type(String swigName, iota_pose_symmetry_type swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static iota_pose_symmetry_type[] swigValues = { IOTA_POSE_SYMMETRY_CENTRAL, IOTA_POSE_SYMMETRY_LEFT, IOTA_POSE_SYMMETRY_RIGHT, IOTA_POSE_SYMMETRY_ACHIRAL };
  /**
   * This initializer runs after the constants are built and resets the counter to 0, but the
   * constants already took 0 to 3 from its default value.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
