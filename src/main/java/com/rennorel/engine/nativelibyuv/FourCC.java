/*
 * Wraps native pixel-format codes in a fixed set of Java objects, in the typesafe-enum style SWIG
 * generates. Each public constant pairs its Java name with an int read through a yuvJNI getter
 * while the class initializes, so loading the class makes one native call per constant. Callers
 * pass swigValue() into native calls and turn ints coming back into constants with swigToEnum,
 * which searches the swigValues table. Static fields initialize top to bottom, so every constant
 * exists before that table is built.
 */
package com.rennorel.engine.nativelibyuv;

public final class FourCC {
  /**
   * Codes are fetched, not hard-coded: the two-argument constructor stores whatever the native
   * getter returns, and the Java side never checks that codes are distinct or ordered.
   */
  public static final FourCC FOURCC_I420 =
    new FourCC("FOURCC_I420", yuvJNI.FOURCC_I420_get());
  public static final FourCC FOURCC_I422 =
    new FourCC("FOURCC_I422", yuvJNI.FOURCC_I422_get());
  public static final FourCC FOURCC_I444 =
    new FourCC("FOURCC_I444", yuvJNI.FOURCC_I444_get());
  public static final FourCC FOURCC_I400 =
    new FourCC("FOURCC_I400", yuvJNI.FOURCC_I400_get());
  public static final FourCC FOURCC_NV21 =
    new FourCC("FOURCC_NV21", yuvJNI.FOURCC_NV21_get());
  public static final FourCC FOURCC_NV12 =
    new FourCC("FOURCC_NV12", yuvJNI.FOURCC_NV12_get());
  public static final FourCC FOURCC_YUY2 =
    new FourCC("FOURCC_YUY2", yuvJNI.FOURCC_YUY2_get());
  public static final FourCC FOURCC_UYVY =
    new FourCC("FOURCC_UYVY", yuvJNI.FOURCC_UYVY_get());
  public static final FourCC FOURCC_I010 =
    new FourCC("FOURCC_I010", yuvJNI.FOURCC_I010_get());
  public static final FourCC FOURCC_I210 =
    new FourCC("FOURCC_I210", yuvJNI.FOURCC_I210_get());
  public static final FourCC FOURCC_M420 =
    new FourCC("FOURCC_M420", yuvJNI.FOURCC_M420_get());
  public static final FourCC FOURCC_ARGB =
    new FourCC("FOURCC_ARGB", yuvJNI.FOURCC_ARGB_get());
  public static final FourCC FOURCC_BGRA =
    new FourCC("FOURCC_BGRA", yuvJNI.FOURCC_BGRA_get());
  public static final FourCC FOURCC_ABGR =
    new FourCC("FOURCC_ABGR", yuvJNI.FOURCC_ABGR_get());
  public static final FourCC FOURCC_AR30 =
    new FourCC("FOURCC_AR30", yuvJNI.FOURCC_AR30_get());
  public static final FourCC FOURCC_AB30 =
    new FourCC("FOURCC_AB30", yuvJNI.FOURCC_AB30_get());
  public static final FourCC FOURCC_AR64 =
    new FourCC("FOURCC_AR64", yuvJNI.FOURCC_AR64_get());
  public static final FourCC FOURCC_AB64 =
    new FourCC("FOURCC_AB64", yuvJNI.FOURCC_AB64_get());
  public static final FourCC FOURCC_24BG =
    new FourCC("FOURCC_24BG", yuvJNI.FOURCC_24BG_get());
  public static final FourCC FOURCC_RAW =
    new FourCC("FOURCC_RAW", yuvJNI.FOURCC_RAW_get());
  public static final FourCC FOURCC_RGBA =
    new FourCC("FOURCC_RGBA", yuvJNI.FOURCC_RGBA_get());
  public static final FourCC FOURCC_RGBP =
    new FourCC("FOURCC_RGBP", yuvJNI.FOURCC_RGBP_get());
  public static final FourCC FOURCC_RGBO =
    new FourCC("FOURCC_RGBO", yuvJNI.FOURCC_RGBO_get());
  public static final FourCC FOURCC_R444 =
    new FourCC("FOURCC_R444", yuvJNI.FOURCC_R444_get());
  public static final FourCC FOURCC_MJPG =
    new FourCC("FOURCC_MJPG", yuvJNI.FOURCC_MJPG_get());
  public static final FourCC FOURCC_YV12 =
    new FourCC("FOURCC_YV12", yuvJNI.FOURCC_YV12_get());
  public static final FourCC FOURCC_YV16 =
    new FourCC("FOURCC_YV16", yuvJNI.FOURCC_YV16_get());
  public static final FourCC FOURCC_YV24 =
    new FourCC("FOURCC_YV24", yuvJNI.FOURCC_YV24_get());
  public static final FourCC FOURCC_YU12 =
    new FourCC("FOURCC_YU12", yuvJNI.FOURCC_YU12_get());
  public static final FourCC FOURCC_J420 =
    new FourCC("FOURCC_J420", yuvJNI.FOURCC_J420_get());
  public static final FourCC FOURCC_J422 =
    new FourCC("FOURCC_J422", yuvJNI.FOURCC_J422_get());
  public static final FourCC FOURCC_J444 =
    new FourCC("FOURCC_J444", yuvJNI.FOURCC_J444_get());
  public static final FourCC FOURCC_J400 =
    new FourCC("FOURCC_J400", yuvJNI.FOURCC_J400_get());
  public static final FourCC FOURCC_F420 =
    new FourCC("FOURCC_F420", yuvJNI.FOURCC_F420_get());
  public static final FourCC FOURCC_F422 =
    new FourCC("FOURCC_F422", yuvJNI.FOURCC_F422_get());
  public static final FourCC FOURCC_F444 =
    new FourCC("FOURCC_F444", yuvJNI.FOURCC_F444_get());
  public static final FourCC FOURCC_H420 =
    new FourCC("FOURCC_H420", yuvJNI.FOURCC_H420_get());
  public static final FourCC FOURCC_H422 =
    new FourCC("FOURCC_H422", yuvJNI.FOURCC_H422_get());
  public static final FourCC FOURCC_H444 =
    new FourCC("FOURCC_H444", yuvJNI.FOURCC_H444_get());
  public static final FourCC FOURCC_U420 =
    new FourCC("FOURCC_U420", yuvJNI.FOURCC_U420_get());
  public static final FourCC FOURCC_U422 =
    new FourCC("FOURCC_U422", yuvJNI.FOURCC_U422_get());
  public static final FourCC FOURCC_U444 =
    new FourCC("FOURCC_U444", yuvJNI.FOURCC_U444_get());
  public static final FourCC FOURCC_F010 =
    new FourCC("FOURCC_F010", yuvJNI.FOURCC_F010_get());
  public static final FourCC FOURCC_H010 =
    new FourCC("FOURCC_H010", yuvJNI.FOURCC_H010_get());
  public static final FourCC FOURCC_U010 =
    new FourCC("FOURCC_U010", yuvJNI.FOURCC_U010_get());
  public static final FourCC FOURCC_F210 =
    new FourCC("FOURCC_F210", yuvJNI.FOURCC_F210_get());
  public static final FourCC FOURCC_H210 =
    new FourCC("FOURCC_H210", yuvJNI.FOURCC_H210_get());
  public static final FourCC FOURCC_U210 =
    new FourCC("FOURCC_U210", yuvJNI.FOURCC_U210_get());
  public static final FourCC FOURCC_P010 =
    new FourCC("FOURCC_P010", yuvJNI.FOURCC_P010_get());
  public static final FourCC FOURCC_P210 =
    new FourCC("FOURCC_P210", yuvJNI.FOURCC_P210_get());
  public static final FourCC FOURCC_IYUV = new FourCC("FOURCC_IYUV", yuvJNI.FOURCC_IYUV_get());
  public static final FourCC FOURCC_YU16 = new FourCC("FOURCC_YU16", yuvJNI.FOURCC_YU16_get());
  public static final FourCC FOURCC_YU24 = new FourCC("FOURCC_YU24", yuvJNI.FOURCC_YU24_get());
  public static final FourCC FOURCC_YUYV = new FourCC("FOURCC_YUYV", yuvJNI.FOURCC_YUYV_get());
  public static final FourCC FOURCC_YUVS = new FourCC("FOURCC_YUVS", yuvJNI.FOURCC_YUVS_get());
  public static final FourCC FOURCC_HDYC = new FourCC("FOURCC_HDYC", yuvJNI.FOURCC_HDYC_get());
  public static final FourCC FOURCC_2VUY = new FourCC("FOURCC_2VUY", yuvJNI.FOURCC_2VUY_get());
  public static final FourCC FOURCC_JPEG = new FourCC("FOURCC_JPEG", yuvJNI.FOURCC_JPEG_get());
  public static final FourCC FOURCC_DMB1 = new FourCC("FOURCC_DMB1", yuvJNI.FOURCC_DMB1_get());
  public static final FourCC FOURCC_BA81 = new FourCC("FOURCC_BA81", yuvJNI.FOURCC_BA81_get());
  public static final FourCC FOURCC_RGB3 = new FourCC("FOURCC_RGB3", yuvJNI.FOURCC_RGB3_get());
  public static final FourCC FOURCC_BGR3 = new FourCC("FOURCC_BGR3", yuvJNI.FOURCC_BGR3_get());
  public static final FourCC FOURCC_CM32 = new FourCC("FOURCC_CM32", yuvJNI.FOURCC_CM32_get());
  public static final FourCC FOURCC_CM24 = new FourCC("FOURCC_CM24", yuvJNI.FOURCC_CM24_get());
  public static final FourCC FOURCC_L555 = new FourCC("FOURCC_L555", yuvJNI.FOURCC_L555_get());
  public static final FourCC FOURCC_L565 = new FourCC("FOURCC_L565", yuvJNI.FOURCC_L565_get());
  public static final FourCC FOURCC_5551 = new FourCC("FOURCC_5551", yuvJNI.FOURCC_5551_get());
  public static final FourCC FOURCC_I411 =
    new FourCC("FOURCC_I411", yuvJNI.FOURCC_I411_get());
  public static final FourCC FOURCC_Q420 = new FourCC("FOURCC_Q420", yuvJNI.FOURCC_Q420_get());
  public static final FourCC FOURCC_RGGB = new FourCC("FOURCC_RGGB", yuvJNI.FOURCC_RGGB_get());
  public static final FourCC FOURCC_BGGR = new FourCC("FOURCC_BGGR", yuvJNI.FOURCC_BGGR_get());
  public static final FourCC FOURCC_GRBG = new FourCC("FOURCC_GRBG", yuvJNI.FOURCC_GRBG_get());
  public static final FourCC FOURCC_GBRG = new FourCC("FOURCC_GBRG", yuvJNI.FOURCC_GBRG_get());
  public static final FourCC FOURCC_H264 = new FourCC("FOURCC_H264", yuvJNI.FOURCC_H264_get());
  public static final FourCC FOURCC_ANY = new FourCC("FOURCC_ANY", yuvJNI.FOURCC_ANY_get());

  /**
   * The code to hand across JNI; it is final, so it stays fixed for the life of the constant.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the Java constant name, such as FOURCC_I420, rather than a four-character string built
   * from the code, so it suits logging but not parsing.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Maps an int from native code back to its constant. An unknown code has no fallback to
   * FOURCC_ANY and returns no null; it raises an exception.
   */
  public static FourCC swigToEnum(int swigValue) {
    // Fast path: the value is often its own index in the table.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Linear scan of the whole table in declaration order. When two constants carry the same code,
    // this returns the earliest one, while the fast path above returns the entry at that index if
    // it matches.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached for any code absent from the table, negatives included; the message carries the
    // class and the raw int.
    throw new IllegalArgumentException("No enum " + FourCC.class + " with value " + swigValue);
  }

  /**
   * Takes swigNext and then advances it, so a constant declared with only a name gets the value
   * one past the previous constant's.
   */
  private FourCC(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Stores an explicit code and sets swigNext to one past it, so a following name-only constant
   * would continue from here; for example, a code of 7 leaves swigNext at 8.
   */
  private FourCC(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Builds an alias that shares another constant's code and moves swigNext past it. For that
   * shared code, swigToEnum can return only one of the two.
   */
  private FourCC(String swigName, FourCC swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Lookup table for swigToEnum, with the constants in declaration order. It has to stay below the
   * constants, because an initializer placed earlier would read them as null. A new constant left
   * out of this list cannot be found by swigToEnum.
   */
  private static FourCC[] swigValues = { FOURCC_I420, FOURCC_I422, FOURCC_I444, FOURCC_I400, FOURCC_NV21, FOURCC_NV12, FOURCC_YUY2, FOURCC_UYVY, FOURCC_I010, FOURCC_I210, FOURCC_M420, FOURCC_ARGB, FOURCC_BGRA, FOURCC_ABGR, FOURCC_AR30, FOURCC_AB30, FOURCC_AR64, FOURCC_AB64, FOURCC_24BG, FOURCC_RAW, FOURCC_RGBA, FOURCC_RGBP, FOURCC_RGBO, FOURCC_R444, FOURCC_MJPG, FOURCC_YV12, FOURCC_YV16, FOURCC_YV24, FOURCC_YU12, FOURCC_J420, FOURCC_J422, FOURCC_J444, FOURCC_J400, FOURCC_F420, FOURCC_F422, FOURCC_F444, FOURCC_H420, FOURCC_H422, FOURCC_H444, FOURCC_U420, FOURCC_U422, FOURCC_U444, FOURCC_F010, FOURCC_H010, FOURCC_U010, FOURCC_F210, FOURCC_H210, FOURCC_U210, FOURCC_P010, FOURCC_P210, FOURCC_IYUV, FOURCC_YU16, FOURCC_YU24, FOURCC_YUYV, FOURCC_YUVS, FOURCC_HDYC, FOURCC_2VUY, FOURCC_JPEG, FOURCC_DMB1, FOURCC_BA81, FOURCC_RGB3, FOURCC_BGR3, FOURCC_CM32, FOURCC_CM24, FOURCC_L555, FOURCC_L565, FOURCC_5551, FOURCC_I411, FOURCC_Q420, FOURCC_RGGB, FOURCC_BGGR, FOURCC_GRBG, FOURCC_GBRG, FOURCC_H264, FOURCC_ANY };
  /**
   * Counter read only by the name-only constructor. Its initializer runs after every constant
   * above, so once the class has loaded it holds 0, not one past the last code.
   */
  private static int swigNext = 0;
  /**
   * The int that swigToEnum compares against when matching a code coming back from native code.
   */
  private final int swigValue;
  /**
   * The Java-side name that toString returns; it is set once per constant and never derived from
   * the code.
   */
  private final String swigName;
}
