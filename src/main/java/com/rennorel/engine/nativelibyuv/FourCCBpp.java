/*
 * Holds a fixed set of named integer constants whose values are read from the native yuvJNI bridge
 * when the class is initialized, so it mirrors a native enumeration. Each constant pairs a display
 * name, returned by toString, with its native number, returned by swigValue. swigToEnum works the
 * other way: it maps a native number back to one of the shared instances kept in the swigValues
 * table, so callers can compare results by identity. The constructors are private, so the
 * instances declared here are the only ones that exist.
 */
package com.rennorel.engine.nativelibyuv;

public final class FourCCBpp {
  /**
   * Each constant takes its number from a yuvJNI getter rather than a Java literal, so the values
   * match whatever the native side reports when this class is first initialized. The name string
   * is used only by toString.
   */
  public final static FourCCBpp FOURCC_BPP_I420 = new FourCCBpp("FOURCC_BPP_I420", yuvJNI.FOURCC_BPP_I420_get());
  public final static FourCCBpp FOURCC_BPP_I422 = new FourCCBpp("FOURCC_BPP_I422", yuvJNI.FOURCC_BPP_I422_get());
  public final static FourCCBpp FOURCC_BPP_I444 = new FourCCBpp("FOURCC_BPP_I444", yuvJNI.FOURCC_BPP_I444_get());
  public final static FourCCBpp FOURCC_BPP_I411 = new FourCCBpp("FOURCC_BPP_I411", yuvJNI.FOURCC_BPP_I411_get());
  public final static FourCCBpp FOURCC_BPP_I400 = new FourCCBpp("FOURCC_BPP_I400", yuvJNI.FOURCC_BPP_I400_get());
  public final static FourCCBpp FOURCC_BPP_NV21 = new FourCCBpp("FOURCC_BPP_NV21", yuvJNI.FOURCC_BPP_NV21_get());
  public final static FourCCBpp FOURCC_BPP_NV12 = new FourCCBpp("FOURCC_BPP_NV12", yuvJNI.FOURCC_BPP_NV12_get());
  public final static FourCCBpp FOURCC_BPP_YUY2 = new FourCCBpp("FOURCC_BPP_YUY2", yuvJNI.FOURCC_BPP_YUY2_get());
  public final static FourCCBpp FOURCC_BPP_UYVY = new FourCCBpp("FOURCC_BPP_UYVY", yuvJNI.FOURCC_BPP_UYVY_get());
  public final static FourCCBpp FOURCC_BPP_M420 = new FourCCBpp("FOURCC_BPP_M420", yuvJNI.FOURCC_BPP_M420_get());
  public final static FourCCBpp FOURCC_BPP_Q420 = new FourCCBpp("FOURCC_BPP_Q420", yuvJNI.FOURCC_BPP_Q420_get());
  public final static FourCCBpp FOURCC_BPP_ARGB = new FourCCBpp("FOURCC_BPP_ARGB", yuvJNI.FOURCC_BPP_ARGB_get());
  public final static FourCCBpp FOURCC_BPP_BGRA = new FourCCBpp("FOURCC_BPP_BGRA", yuvJNI.FOURCC_BPP_BGRA_get());
  public final static FourCCBpp FOURCC_BPP_ABGR = new FourCCBpp("FOURCC_BPP_ABGR", yuvJNI.FOURCC_BPP_ABGR_get());
  public final static FourCCBpp FOURCC_BPP_RGBA = new FourCCBpp("FOURCC_BPP_RGBA", yuvJNI.FOURCC_BPP_RGBA_get());
  public final static FourCCBpp FOURCC_BPP_AR30 = new FourCCBpp("FOURCC_BPP_AR30", yuvJNI.FOURCC_BPP_AR30_get());
  public final static FourCCBpp FOURCC_BPP_AB30 = new FourCCBpp("FOURCC_BPP_AB30", yuvJNI.FOURCC_BPP_AB30_get());
  public final static FourCCBpp FOURCC_BPP_AR64 = new FourCCBpp("FOURCC_BPP_AR64", yuvJNI.FOURCC_BPP_AR64_get());
  public final static FourCCBpp FOURCC_BPP_AB64 = new FourCCBpp("FOURCC_BPP_AB64", yuvJNI.FOURCC_BPP_AB64_get());
  public final static FourCCBpp FOURCC_BPP_24BG = new FourCCBpp("FOURCC_BPP_24BG", yuvJNI.FOURCC_BPP_24BG_get());
  public final static FourCCBpp FOURCC_BPP_RAW = new FourCCBpp("FOURCC_BPP_RAW", yuvJNI.FOURCC_BPP_RAW_get());
  public final static FourCCBpp FOURCC_BPP_RGBP = new FourCCBpp("FOURCC_BPP_RGBP", yuvJNI.FOURCC_BPP_RGBP_get());
  public final static FourCCBpp FOURCC_BPP_RGBO = new FourCCBpp("FOURCC_BPP_RGBO", yuvJNI.FOURCC_BPP_RGBO_get());
  public final static FourCCBpp FOURCC_BPP_R444 = new FourCCBpp("FOURCC_BPP_R444", yuvJNI.FOURCC_BPP_R444_get());
  public final static FourCCBpp FOURCC_BPP_RGGB = new FourCCBpp("FOURCC_BPP_RGGB", yuvJNI.FOURCC_BPP_RGGB_get());
  public final static FourCCBpp FOURCC_BPP_BGGR = new FourCCBpp("FOURCC_BPP_BGGR", yuvJNI.FOURCC_BPP_BGGR_get());
  public final static FourCCBpp FOURCC_BPP_GRBG = new FourCCBpp("FOURCC_BPP_GRBG", yuvJNI.FOURCC_BPP_GRBG_get());
  public final static FourCCBpp FOURCC_BPP_GBRG = new FourCCBpp("FOURCC_BPP_GBRG", yuvJNI.FOURCC_BPP_GBRG_get());
  public final static FourCCBpp FOURCC_BPP_YV12 = new FourCCBpp("FOURCC_BPP_YV12", yuvJNI.FOURCC_BPP_YV12_get());
  public final static FourCCBpp FOURCC_BPP_YV16 = new FourCCBpp("FOURCC_BPP_YV16", yuvJNI.FOURCC_BPP_YV16_get());
  public final static FourCCBpp FOURCC_BPP_YV24 = new FourCCBpp("FOURCC_BPP_YV24", yuvJNI.FOURCC_BPP_YV24_get());
  public final static FourCCBpp FOURCC_BPP_YU12 = new FourCCBpp("FOURCC_BPP_YU12", yuvJNI.FOURCC_BPP_YU12_get());
  public final static FourCCBpp FOURCC_BPP_J420 = new FourCCBpp("FOURCC_BPP_J420", yuvJNI.FOURCC_BPP_J420_get());
  public final static FourCCBpp FOURCC_BPP_J400 = new FourCCBpp("FOURCC_BPP_J400", yuvJNI.FOURCC_BPP_J400_get());
  public final static FourCCBpp FOURCC_BPP_H420 = new FourCCBpp("FOURCC_BPP_H420", yuvJNI.FOURCC_BPP_H420_get());
  public final static FourCCBpp FOURCC_BPP_H422 = new FourCCBpp("FOURCC_BPP_H422", yuvJNI.FOURCC_BPP_H422_get());
  public final static FourCCBpp FOURCC_BPP_I010 = new FourCCBpp("FOURCC_BPP_I010", yuvJNI.FOURCC_BPP_I010_get());
  public final static FourCCBpp FOURCC_BPP_I210 = new FourCCBpp("FOURCC_BPP_I210", yuvJNI.FOURCC_BPP_I210_get());
  public final static FourCCBpp FOURCC_BPP_H010 = new FourCCBpp("FOURCC_BPP_H010", yuvJNI.FOURCC_BPP_H010_get());
  public final static FourCCBpp FOURCC_BPP_H210 = new FourCCBpp("FOURCC_BPP_H210", yuvJNI.FOURCC_BPP_H210_get());
  public final static FourCCBpp FOURCC_BPP_P010 = new FourCCBpp("FOURCC_BPP_P010", yuvJNI.FOURCC_BPP_P010_get());
  public final static FourCCBpp FOURCC_BPP_P210 = new FourCCBpp("FOURCC_BPP_P210", yuvJNI.FOURCC_BPP_P210_get());
  public final static FourCCBpp FOURCC_BPP_MJPG = new FourCCBpp("FOURCC_BPP_MJPG", yuvJNI.FOURCC_BPP_MJPG_get());
  public final static FourCCBpp FOURCC_BPP_H264 = new FourCCBpp("FOURCC_BPP_H264", yuvJNI.FOURCC_BPP_H264_get());
  public final static FourCCBpp FOURCC_BPP_IYUV = new FourCCBpp("FOURCC_BPP_IYUV", yuvJNI.FOURCC_BPP_IYUV_get());
  public final static FourCCBpp FOURCC_BPP_YU16 = new FourCCBpp("FOURCC_BPP_YU16", yuvJNI.FOURCC_BPP_YU16_get());
  public final static FourCCBpp FOURCC_BPP_YU24 = new FourCCBpp("FOURCC_BPP_YU24", yuvJNI.FOURCC_BPP_YU24_get());
  public final static FourCCBpp FOURCC_BPP_YUYV = new FourCCBpp("FOURCC_BPP_YUYV", yuvJNI.FOURCC_BPP_YUYV_get());
  public final static FourCCBpp FOURCC_BPP_YUVS = new FourCCBpp("FOURCC_BPP_YUVS", yuvJNI.FOURCC_BPP_YUVS_get());
  public final static FourCCBpp FOURCC_BPP_HDYC = new FourCCBpp("FOURCC_BPP_HDYC", yuvJNI.FOURCC_BPP_HDYC_get());
  public final static FourCCBpp FOURCC_BPP_2VUY = new FourCCBpp("FOURCC_BPP_2VUY", yuvJNI.FOURCC_BPP_2VUY_get());
  public final static FourCCBpp FOURCC_BPP_JPEG = new FourCCBpp("FOURCC_BPP_JPEG", yuvJNI.FOURCC_BPP_JPEG_get());
  public final static FourCCBpp FOURCC_BPP_DMB1 = new FourCCBpp("FOURCC_BPP_DMB1", yuvJNI.FOURCC_BPP_DMB1_get());
  public final static FourCCBpp FOURCC_BPP_BA81 = new FourCCBpp("FOURCC_BPP_BA81", yuvJNI.FOURCC_BPP_BA81_get());
  public final static FourCCBpp FOURCC_BPP_RGB3 = new FourCCBpp("FOURCC_BPP_RGB3", yuvJNI.FOURCC_BPP_RGB3_get());
  public final static FourCCBpp FOURCC_BPP_BGR3 = new FourCCBpp("FOURCC_BPP_BGR3", yuvJNI.FOURCC_BPP_BGR3_get());
  public final static FourCCBpp FOURCC_BPP_CM32 = new FourCCBpp("FOURCC_BPP_CM32", yuvJNI.FOURCC_BPP_CM32_get());
  public final static FourCCBpp FOURCC_BPP_CM24 = new FourCCBpp("FOURCC_BPP_CM24", yuvJNI.FOURCC_BPP_CM24_get());
  public final static FourCCBpp FOURCC_BPP_ANY = new FourCCBpp("FOURCC_BPP_ANY", yuvJNI.FOURCC_BPP_ANY_get());

  /**
   * Returns the native number to hand back to yuvJNI calls. Nothing here keeps two constants from
   * sharing the same number.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the declared name rather than the number, e.g. "FOURCC_BPP_NV12", so log output shows
   * which constant was used.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Maps a native number back to its constant in three steps: a direct index check, then a linear
   * scan, then an exception. For a value of 3, swigValues[3] (FOURCC_BPP_I411) is returned at once
   * if its own number is 3. Otherwise every entry is compared in declaration order.
   */
  public static FourCCBpp swigToEnum(int swigValue) {
    // The fast path works only when a constant's value equals its position in swigValues. The
    // bounds checks stop negative or too-large numbers from throwing
    // ArrayIndexOutOfBoundsException and send them on to the scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // When several constants share a value, the scan returns the first one in array order. The
    // fast path above can still return a later one whose index equals the value.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // An unknown number throws instead of returning null, so callers handling native results must
    // expect IllegalArgumentException.
    throw new IllegalArgumentException("No enum " + FourCCBpp.class + " with value " + swigValue);
  }

  /**
   * Numbers a constant from the running counter swigNext and then advances it, so a name-only
   * constant would take the number after the one declared before it.
   */
  private FourCCBpp(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Takes an explicit number and moves swigNext to one past it. Every constant above is built this
   * way.
   */
  private FourCCBpp(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes an alias that copies another constant's number, and likewise moves swigNext past it.
   */
  private FourCCBpp(String swigName, FourCCBpp swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after all the constants because static initializers run in textual order; placed
   * earlier, this array would capture nulls. Its order fixes the indices used by the swigToEnum
   * fast path and decides which duplicate the scan finds first.
   */
  private static FourCCBpp[] swigValues = { FOURCC_BPP_I420, FOURCC_BPP_I422, FOURCC_BPP_I444, FOURCC_BPP_I411, FOURCC_BPP_I400, FOURCC_BPP_NV21, FOURCC_BPP_NV12, FOURCC_BPP_YUY2, FOURCC_BPP_UYVY, FOURCC_BPP_M420, FOURCC_BPP_Q420, FOURCC_BPP_ARGB, FOURCC_BPP_BGRA, FOURCC_BPP_ABGR, FOURCC_BPP_RGBA, FOURCC_BPP_AR30, FOURCC_BPP_AB30, FOURCC_BPP_AR64, FOURCC_BPP_AB64, FOURCC_BPP_24BG, FOURCC_BPP_RAW, FOURCC_BPP_RGBP, FOURCC_BPP_RGBO, FOURCC_BPP_R444, FOURCC_BPP_RGGB, FOURCC_BPP_BGGR, FOURCC_BPP_GRBG, FOURCC_BPP_GBRG, FOURCC_BPP_YV12, FOURCC_BPP_YV16, FOURCC_BPP_YV24, FOURCC_BPP_YU12, FOURCC_BPP_J420, FOURCC_BPP_J400, FOURCC_BPP_H420, FOURCC_BPP_H422, FOURCC_BPP_I010, FOURCC_BPP_I210, FOURCC_BPP_H010, FOURCC_BPP_H210, FOURCC_BPP_P010, FOURCC_BPP_P210, FOURCC_BPP_MJPG, FOURCC_BPP_H264, FOURCC_BPP_IYUV, FOURCC_BPP_YU16, FOURCC_BPP_YU24, FOURCC_BPP_YUYV, FOURCC_BPP_YUVS, FOURCC_BPP_HDYC, FOURCC_BPP_2VUY, FOURCC_BPP_JPEG, FOURCC_BPP_DMB1, FOURCC_BPP_BA81, FOURCC_BPP_RGB3, FOURCC_BPP_BGR3, FOURCC_BPP_CM32, FOURCC_BPP_CM24, FOURCC_BPP_ANY };
  private static int swigNext = 0;
  /**
   * Final, so a constant's number cannot change after construction; swigToEnum compares against
   * this field.
   */
  private final int swigValue;
  private final String swigName;
}
