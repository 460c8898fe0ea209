package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Thin static facade over yuvJNI. Every method forwards its arguments unchanged and returns the
 * native result, which per libyuv is 0 on success and -1 on rejected arguments such as a null
 * plane or zero size. A negative height makes libyuv write the image upside down.
 */
public class yuv implements yuvConstants {
  /**
   * The H prefix selects BT.709 coefficients and the U prefix selects BT.2020. 444 means U and V
   * are full size, so each chroma plane is width by height.
   */
  public static int H444ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H444ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int H444ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H444ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int U444ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U444ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  public static int U444ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U444ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Unlike the 8-bit entry points, the 10-bit planes arrive as SWIGTYPE_p_unsigned_short handles
   * and only the value from getCPtr crosses to native code. The Java handle does not hold the
   * samples, so the memory it points at must stay allocated until this call returns.
   */
  public static int I010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int I010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * In 210 formats the chroma is half width and full height. For a 641-wide frame each U and V row
   * holds (641+1)/2 = 321 samples.
   */
  public static int I210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int I210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Alpha comes from its own plane with its own stride. Per libyuv, a nonzero attenuate
   * premultiplies each colour channel by alpha, and 0 copies alpha through unchanged.
   */
  public static int I420AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * In libyuv naming, ABGR means R,G,B,A byte order in memory, while ARGB means B,G,R,A. Picking
   * the wrong one swaps red and blue.
   */
  public static int I420AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * 422 chroma planes are half width but full height, unlike 420, which halves both.
   */
  public static int I422AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  public static int I422AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  public static int I444AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  public static int I444AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * I400 is luma only, so the output is grey. J400 differs only in treating Y as full range 0..255
   * instead of limited range.
   */
  public static int I400ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I400ToARGB(srcY, srcStrideY, dst, dstStride, width, height);
  }

  public static int J400ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J400ToARGB(srcY, srcStrideY, dst, dstStride, width, height);
  }

  /**
   * NV12 keeps U and V interleaved in a single half-height plane. For a 640x480 frame that is 480
   * rows of 640 Y bytes plus 240 rows of 640 UV bytes. An ARGB destination needs dstStride of at
   * least 640*4 = 2560 bytes.
   */
  public static int NV12ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToARGB(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * NV21 has the same layout as NV12 with V before U in each pair, so swapping it for the NV12
   * variant swaps the red and blue tints.
   */
  public static int NV21ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToARGB(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  public static int NV12ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToABGR(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  public static int NV21ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToABGR(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * RGB24 writes 3 bytes per pixel in B,G,R memory order, so a 640-wide row needs 1920 bytes. RAW
   * below uses the same size in R,G,B order.
   */
  public static int NV12ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRGB24(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  public static int NV21ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToRGB24(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * The destination holds 3 bytes per pixel of packed Y, U and V, not RGB.
   */
  public static int NV21ToYUV24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToYUV24(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  public static int NV12ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRAW(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  public static int NV21ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToRAW(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * YUY2 and UYVY pack two pixels into 4 bytes, so a 640-wide source row is 1280 bytes. width is
   * counted in pixels, not bytes.
   */
  public static int YUY2ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.YUY2ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  public static int UYVYToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.UYVYToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * AR30 packs 2 alpha bits and three 10-bit colour channels into one 32-bit word, keeping the
   * extra precision of the 10-bit source. Each row still takes width*4 bytes.
   */
  public static int I010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 uses the same 2:10:10:10 packing as AR30 with red and blue exchanged.
   */
  public static int I010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int H010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  public static int U010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

}
