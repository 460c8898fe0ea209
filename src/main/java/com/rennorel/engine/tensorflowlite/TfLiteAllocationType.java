/*
 * Maps native allocation-type integers to named Java constants, one shared instance per value. The
 * first constant reads its integer from tensorflowliteJNI, and the constructor stores that integer
 * plus one in swigNext. Each later constant then takes the next integer in declaration order, and
 * swigToEnum turns an integer back into its constant.
 */
package com.rennorel.engine.tensorflowlite;

public final class TfLiteAllocationType {
  public static final TfLiteAllocationType kTfLiteMemNone = new TfLiteAllocationType("kTfLiteMemNone", tensorflowliteJNI.kTfLiteMemNone_get());
  /**
   * If kTfLiteMemNone_get returned 0, this constant would be 1 and kTfLiteCustom 6. Reordering the
   * declarations renumbers every constant after the first.
   */
  public static final TfLiteAllocationType kTfLiteMmapRo = new TfLiteAllocationType("kTfLiteMmapRo");
  public static final TfLiteAllocationType kTfLiteArenaRw = new TfLiteAllocationType("kTfLiteArenaRw");
  public static final TfLiteAllocationType kTfLiteArenaRwPersistent = new TfLiteAllocationType("kTfLiteArenaRwPersistent");
  public static final TfLiteAllocationType kTfLiteDynamic = new TfLiteAllocationType("kTfLiteDynamic");
  public static final TfLiteAllocationType kTfLitePersistentRo = new TfLiteAllocationType("kTfLitePersistentRo");
  public static final TfLiteAllocationType kTfLiteCustom = new TfLiteAllocationType("kTfLiteCustom");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot whose index equals the value, then scans all entries, and throws
   * IllegalArgumentException for an integer no constant holds.
   */
  public static TfLiteAllocationType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TfLiteAllocationType.class + " with value " + swigValue);
  }

  private TfLiteAllocationType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TfLiteAllocationType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TfLiteAllocationType(String swigName, TfLiteAllocationType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Static fields initialize in text order, so this array must stay below the constants. Placed
   * above them, it would hold nulls.
   */
  private static TfLiteAllocationType[] swigValues = { kTfLiteMemNone, kTfLiteMmapRo, kTfLiteArenaRw, kTfLiteArenaRwPersistent, kTfLiteDynamic, kTfLitePersistentRo, kTfLiteCustom };
  /**
   * This initializer runs only after every constant is built, so resetting to 0 here leaves their
   * integers unchanged.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
