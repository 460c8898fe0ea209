package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Static forwarders onto yuvJNI. Each method only unwraps pointer wrappers and passes every
 * argument through in the same order. The native int result comes back unchanged, and nothing is
 * checked on this side. In libyuv convention, 0 means success and a negative height flips the
 * image vertically.
 */
public class yuv implements yuvConstants {

  /**
   * The 16-bit sample planes arrive as native pointer wrappers rather than ByteBuffers, and their
   * strides count 16-bit samples, not bytes. At width 1280, srcStrideY is at least 1280 and each
   * chroma stride at least 640. dst takes 4 bytes per pixel, so dstStride is at least 5120 bytes.
   */
  public static int I210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int I210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * A 4-byte to 4-byte channel reorder, with both strides in bytes and at least width*4.
   */
  public static int BGRAToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.BGRAToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int ABGRToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ABGRToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int RGBAToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGBAToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * The source is 3 bytes per pixel, so srcStride is at least width*3 while dstStride is at least
   * width*4.
   */
  public static int RGB24ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGB24ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int RAWToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RAWToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int RAWToRGBA(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RAWToRGBA(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * The source is 2 bytes per pixel, so srcStride is at least width*2.
   */
  public static int RGB565ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGB565ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int ARGB1555ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ARGB1555ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int ARGB4444ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ARGB4444ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Each 4-byte AR30 pixel is narrowed to 8 bits per channel; the pixel size stays the same on
   * both sides.
   */
  public static int AR30ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int AR30ToABGR(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToABGR(src, srcStride, dst, dstStride, width, height);
  }

  public static int AR30ToAB30(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToAB30(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * AR64 input has four 16-bit channels per pixel. srcStride counts 16-bit units and is at least
   * width*4, while dstStride is in bytes.
   */
  public static int AR64ToARGB(SWIGTYPE_p_unsigned_short src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR64ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, dst, dstStride, width, height);
  }

  public static int AB64ToARGB(SWIGTYPE_p_unsigned_short src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AB64ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, dst, dstStride, width, height);
  }

  /**
   * Both sides are 16-bit planes, so both strides count 16-bit units, at least width*4.
   */
  public static int AR64ToAB64(SWIGTYPE_p_unsigned_short src, int srcStride, SWIGTYPE_p_unsigned_short dst, int dstStride, int width, int height) {
    return yuvJNI.AR64ToAB64(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, SWIGTYPE_p_unsigned_short.getCPtr(dst), dstStride, width, height);
  }

  /**
   * pixelStrideUV is the byte step between neighbouring chroma samples in srcU and srcV. It is 1
   * when the planes are separate and 2 when U and V interleave in one buffer. At width 640 with
   * pixel stride 2, each chroma row spans at least 640 bytes for 320 samples.
   */
  public static int Android420ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, int pixelStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.Android420ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, pixelStrideUV, dst, dstStride, width, height);
  }

  /**
   * Same plane and pixelStrideUV rules as Android420ToARGB; only the output channel order differs.
   */
  public static int Android420ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, int pixelStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.Android420ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, pixelStrideUV, dst, dstStride, width, height);
  }

  /**
   * srcUV holds U and V interleaved at half width and half height. Its stride in bytes is at least
   * the width rounded up to even, e.g. 640 for a width of 639.
   */
  public static int NV12ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRGB565(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * For 4:2:2 input the chroma planes are half width but keep the full height in rows.
   */
  public static int I422ToBGRA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToBGRA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I422ToRGBA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToRGBA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * I420 chroma planes are half size in both directions, rounded up, so 641x481 needs U and V
   * planes of 321 samples by 241 rows. dstStride is in bytes and at least width*4.
   */
  public static int I420ToBGRA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToBGRA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I420ToRGBA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGBA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * RGB24 and RAW outputs use 3 bytes per pixel, so a width of 640 needs a dstStride of at least
   * 1920.
   */
  public static int I420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int J420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int J420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * RGB565 output uses 2 bytes per pixel, so a width of 640 needs a dstStride of at least 1280.
   */
  public static int I420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int J420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I422ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * dither supplies a 4x4 table of 16 byte offsets added before each channel is cut down to 5 or 6
   * bits.
   */
  public static int I420ToRGB565Dither(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, ByteBuffer dither, int width, int height) {
    return yuvJNI.I420ToRGB565Dither(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, dither, width, height);
  }

  /**
   * ARGB1555 and ARGB4444 outputs are also 2 bytes per pixel.
   */
  public static int I420ToARGB1555(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToARGB1555(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I420ToARGB4444(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToARGB4444(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AR30 output packs three 10-bit channels and 2-bit alpha into 4 bytes, so dstStride is at least
   * width*4 even from 8-bit input.
   */
  public static int I420ToAR30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToAR30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int I420ToAB30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToAB30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H420ToAR30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToAR30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H420ToAB30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToAB30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * constants chooses the YUV-to-RGB matrix on the native side. The fixed-matrix methods make that
   * choice themselves, so only the Matrix variants take it. Only its native pointer is passed on,
   * so it must refer to a valid table for the whole call.
   */
  public static int I420ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I420ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  public static int I422ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I422ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  public static int I444ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I444ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  /**
   * 16-bit planes with strides in samples, plus an explicit matrix. Output is 4 bytes per pixel as
   * with the other AR30 targets.
   */
  public static int I010ToAR30Matrix(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I010ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  public static int I210ToAR30Matrix(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I210ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

}
