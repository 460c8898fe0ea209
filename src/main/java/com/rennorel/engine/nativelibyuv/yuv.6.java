package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Every method forwards its arguments to yuvJNI in the same order and returns the native result as
 * it is, where 0 means success. Pointer wrappers are unwrapped with getCPtr and ByteBuffers are
 * passed through. A negative height flips the image vertically.
 */
public class yuv implements yuvConstants {

  /**
   * The 16-bit source planes are native pointers to uint16, so their strides count samples, not
   * bytes. A 640-wide Y row has stride 640, not 1280. AR30 packs each pixel into 4 bytes, so
   * dst_stride_ar30 is at least width * 4.
   */
  public static int I410ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I410ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Strides mix units here. Source strides count uint16 samples, while dst_stride_argb counts
   * bytes and must be at least width * 4, which is 2560 for width 640.
   */
  public static int I010ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I010ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * This is the 12-bit counterpart of the 10-bit paths, with the same stride units.
   */
  public static int I012ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I012ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int I012ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I012ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * The 4:2:2 chroma planes are half the width, rounded up, and the full height.
   */
  public static int I210ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I210ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * The 4:4:4 chroma planes match the Y plane in both width and height.
   */
  public static int I410ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I410ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * src_uv holds U and V interleaved, so a chroma row spans the full width. Width 640 gives 320
   * pairs, which is 640 samples.
   */
  public static int P010ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P010ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int P210ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P210ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int P010ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P010ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int P210ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P210ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * A nonzero attenuate premultiplies the colour channels by alpha, while 0 leaves them
   * unpremultiplied. The alpha plane is full size like Y and has its own stride.
   */
  public static int I420AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  public static int I422AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  public static int I444AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Source strides, including src_stride_a, count uint16 samples. dst_stride_argb counts bytes.
   */
  public static int I010AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I010AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  public static int I210AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I210AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  public static int I410AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I410AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * The interleaved 4:2:0 UV plane has (height + 1) / 2 rows, so height 481 needs 241 rows. Each
   * row holds width rounded up to an even number of bytes.
   */
  public static int NV12ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToARGBMatrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * The chroma bytes come V first. Passing an NV12 buffer here swaps U and V and gives wrong
   * colours.
   */
  public static int NV21ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV21ToARGBMatrix(src_y, src_stride_y, src_vu, src_stride_vu, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * RGB565 uses 2 bytes per pixel, so dst_stride_rgb565 is at least width * 2, which is 1280 for
   * width 640.
   */
  public static int NV12ToRGB565Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_rgb565, int dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToRGB565Matrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_rgb565, dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * RGB24 uses 3 bytes per pixel, so width 640 needs a stride of at least 1920.
   */
  public static int NV12ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToRGB24Matrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int NV21ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV21ToRGB24Matrix(src_y, src_stride_y, src_vu, src_stride_vu, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * src_pixel_stride_uv is the distance in bytes between neighbouring chroma samples. Use 1 for
   * separate U and V planes and 2 when U and V sit interleaved in one buffer.
   */
  public static int Android420ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.Android420ToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_pixel_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * The output is 4 bytes per pixel, so the destination stride is at least width * 4.
   */
  public static int I422ToRGBAMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I422ToRGBAMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * The U and V planes are half size, rounded up. Width 641 gives chroma rows of 321 samples, and
   * height 481 gives 241 rows.
   */
  public static int I420ToRGBAMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGBAMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int I420ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGB24Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  public static int I420ToRGB565Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_rgb565, int dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGB565Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_rgb565, dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * 8-bit input is written to 4-byte AR30 pixels, so the destination stride is width * 4 bytes or
   * more.
   */
  public static int I420ToAR30Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToAR30Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Only the Y plane is read. The matrix still decides how luma values map to the output levels.
   */
  public static int I400ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I400ToARGBMatrix(src_y, src_stride_y, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * A null filter throws NullPointerException here, before any native work starts, because
   * swigValue() is called on it to get the integer mode that crosses into native code.
   */
  public static int I420ToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I420ToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, filter.swigValue());
  }

  /**
   * The filter is unwrapped with swigValue() as in the I420 variant, so it must not be null.
   */
  public static int I422ToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I422ToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, filter.swigValue());
  }


}
