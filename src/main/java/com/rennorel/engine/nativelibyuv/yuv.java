package com.rennorel.engine.nativelibyuv;

import java.math.BigInteger;

/**
 * Static facade over the native yuvJNI entry points. Every method forwards its arguments in the
 * same order. The only changes are enum arguments, which become their native int via swigValue(),
 * and pointer wrappers, which become raw addresses via getCPtr(). Implementing yuvConstants makes
 * its constants reachable through this class name.
 */
public class yuv implements yuvConstants {
  /**
   * Rotates a planar 4:2:0 frame; width and height describe the source. With 90 or 270 degrees the
   * destination dimensions swap. A 640x480 source then needs a 480x640 destination Y plane with
   * dst_stride_y of at least 480, and 240x320 U and V planes. Chroma dimensions round up, so a
   * width of 641 gives chroma 321 wide.
   */
  public static int I420Rotate(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height,
      RotationModeEnum mode) {
    // A null mode throws NullPointerException here, before any native code runs. The int result is
    // libyuv's status, 0 on success.
    return yuvJNI.I420Rotate(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height,
        mode.swigValue());
  }

  /**
   * Same as I420Rotate, except chroma keeps full height and only width is halved. A 640x480 source
   * has 320x480 U and V planes.
   */
  public static int I422Rotate(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height,
      RotationModeEnum mode) {
    return yuvJNI.I422Rotate(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height,
        mode.swigValue());
  }

  /**
   * Chroma planes are full size, so all three planes rotate with the same dimensions.
   */
  public static int I444Rotate(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height,
      RotationModeEnum mode) {
    return yuvJNI.I444Rotate(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height,
        mode.swigValue());
  }

  /**
   * Reads interleaved UV, one row of U,V byte pairs, and writes separate U and V planes while
   * rotating. src_stride_uv counts bytes, so a 640-wide frame has at least 640 bytes per UV row.
   */
  public static int NV12ToI420Rotate(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int src_width,
      int src_height,
      RotationModeEnum mode) {
    return yuvJNI.NV12ToI420Rotate(
        src_y,
        src_stride_y,
        src_uv,
        src_stride_uv,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        src_width,
        src_height,
        mode.swigValue());
  }

  /**
   * src_pixel_stride_uv is the byte step between neighbouring chroma samples in the U and V
   * buffers: 1 for planar input, 2 for interleaved input.
   */
  public static int Android420ToI420Rotate(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      int src_pixel_stride_uv,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int src_width,
      int src_height,
      RotationModeEnum rotation) {
    return yuvJNI.Android420ToI420Rotate(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        src_pixel_stride_uv,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        src_width,
        src_height,
        rotation.swigValue());
  }

  /**
   * Single-plane rotate by any RotationModeEnum; returns a status, unlike the fixed-angle variants
   * below.
   */
  public static int RotatePlane(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height,
      RotationModeEnum mode) {
    return yuvJNI.RotatePlane(
        src, src_stride, dst, dst_stride, width, height, mode.swigValue());
  }

  /**
   * Returns nothing, so a bad argument cannot be reported. The destination must be height wide and
   * width tall.
   */
  public static void RotatePlane90(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height) {
    yuvJNI.RotatePlane90(src, src_stride, dst, dst_stride, width, height);
  }

  /**
   * Output keeps the source dimensions; only the pixel order is reversed in both directions.
   */
  public static void RotatePlane180(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height) {
    yuvJNI.RotatePlane180(src, src_stride, dst, dst_stride, width, height);
  }

  public static void RotatePlane270(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height) {
    yuvJNI.RotatePlane270(src, src_stride, dst, dst_stride, width, height);
  }

  /**
   * Splits one interleaved UV plane into U and V while rotating. Width counts U,V pairs, so
   * src_stride_uv is at least twice the width in bytes.
   */
  public static int SplitRotateUV(
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int src_width,
      int src_height,
      RotationModeEnum mode) {
    return yuvJNI.SplitRotateUV(
        src_uv,
        src_stride_uv,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        src_width,
        src_height,
        mode.swigValue());
  }

  public static void SplitRotateUV90(
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height) {
    yuvJNI.SplitRotateUV90(
        src_uv,
        src_stride_uv,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height);
  }

  public static void SplitRotateUV180(
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height) {
    yuvJNI.SplitRotateUV180(
        src_uv,
        src_stride_uv,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height);
  }

  public static void SplitRotateUV270(
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height) {
    yuvJNI.SplitRotateUV270(
        src_uv,
        src_stride_uv,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height);
  }

  /**
   * Swaps rows and columns: the destination is height wide and width tall, so dst_stride must be
   * at least height.
   */
  public static void TransposePlane(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height) {
    yuvJNI.TransposePlane(src, src_stride, dst, dst_stride, width, height);
  }

  /**
   * Transposes an interleaved UV plane into separate U and V planes; each output is height wide
   * and width tall.
   */
  public static void SplitTransposeUV(
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height) {
    yuvJNI.SplitTransposeUV(
        src_uv,
        src_stride_uv,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height);
  }

  /**
   * Scales one 8-bit plane; returns nothing, so failures are not reported back.
   */
  public static void ScalePlane(
      java.nio.ByteBuffer src,
      int src_stride,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    yuvJNI.ScalePlane(
        src,
        src_stride,
        src_width,
        src_height,
        dst,
        dst_stride,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * Takes native pointers instead of ByteBuffers, so the caller owns that memory and must keep it
   * alive for the call. Strides count 16-bit samples, not bytes.
   */
  public static void ScalePlane_16(
      SWIGTYPE_p_unsigned_short src,
      int src_stride,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst,
      int dst_stride,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    yuvJNI.ScalePlane_16(
        SWIGTYPE_p_unsigned_short.getCPtr(src),
        src_stride,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst),
        dst_stride,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * Same pointer and stride rules as ScalePlane_16; samples are expected to stay within 12 bits.
   */
  public static void ScalePlane_12(
      SWIGTYPE_p_unsigned_short src,
      int src_stride,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst,
      int dst_stride,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    yuvJNI.ScalePlane_12(
        SWIGTYPE_p_unsigned_short.getCPtr(src),
        src_stride,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst),
        dst_stride,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * Scales all three 4:2:0 planes; chroma sizes follow from the luma sizes. Scaling 640x480 to
   * 320x240 writes 160x120 U and V planes.
   */
  public static int I420Scale(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I420Scale(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        src_width,
        src_height,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * 16-bit 4:2:0 scale over native pointers; strides are in 16-bit samples.
   */
  public static int I420Scale_16(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I420Scale_16(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * 12-bit 4:2:0 scale over native pointers; strides are in 16-bit samples.
   */
  public static int I420Scale_12(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I420Scale_12(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * 4:4:4 scale: chroma planes share the luma dimensions.
   */
  public static int I444Scale(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I444Scale(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        src_width,
        src_height,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  public static int I444Scale_16(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I444Scale_16(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  public static int I444Scale_12(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I444Scale_12(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * 4:2:2 scale: chroma is half width and full height.
   */
  public static int I422Scale(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I422Scale(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        src_width,
        src_height,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  public static int I422Scale_16(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I422Scale_16(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  public static int I422Scale_12(
      SWIGTYPE_p_unsigned_short src_y,
      int src_stride_y,
      SWIGTYPE_p_unsigned_short src_u,
      int src_stride_u,
      SWIGTYPE_p_unsigned_short src_v,
      int src_stride_v,
      int src_width,
      int src_height,
      SWIGTYPE_p_unsigned_short dst_y,
      int dst_stride_y,
      SWIGTYPE_p_unsigned_short dst_u,
      int dst_stride_u,
      SWIGTYPE_p_unsigned_short dst_v,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.I422Scale_12(
        SWIGTYPE_p_unsigned_short.getCPtr(src_y),
        src_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(src_u),
        src_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(src_v),
        src_stride_v,
        src_width,
        src_height,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_y),
        dst_stride_y,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_u),
        dst_stride_u,
        SWIGTYPE_p_unsigned_short.getCPtr(dst_v),
        dst_stride_v,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * Scales luma and interleaved UV; each UV row holds U,V pairs, so its byte width equals the luma
   * width.
   */
  public static int NV12Scale(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_uv,
      int src_stride_uv,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_uv,
      int dst_stride_uv,
      int dst_width,
      int dst_height,
      FilterModeEnum filtering) {
    return yuvJNI.NV12Scale(
        src_y,
        src_stride_y,
        src_uv,
        src_stride_uv,
        src_width,
        src_height,
        dst_y,
        dst_stride_y,
        dst_uv,
        dst_stride_uv,
        dst_width,
        dst_height,
        filtering.swigValue());
  }

  /**
   * Unlike the other scalers, all three plane buffers come first and all three strides follow.
   * Mixing up the order compiles but reads the wrong memory. A nonzero interpolate requests
   * filtering.
   */
  public static int Scale(
      java.nio.ByteBuffer src_i420_y,
      java.nio.ByteBuffer src_i420_u,
      java.nio.ByteBuffer src_i420_v,
      int src_stride_y,
      int src_stride_u,
      int src_stride_v,
      int src_width,
      int src_height,
      java.nio.ByteBuffer dst_i420_y,
      java.nio.ByteBuffer dst_i420_u,
      java.nio.ByteBuffer dst_i420_v,
      int dst_stride_y,
      int dst_stride_u,
      int dst_stride_v,
      int dst_width,
      int dst_height,
      int interpolate) {
    return yuvJNI.Scale(
        src_i420_y,
        src_i420_u,
        src_i420_v,
        src_stride_y,
        src_stride_u,
        src_stride_v,
        src_width,
        src_height,
        dst_i420_y,
        dst_i420_u,
        dst_i420_v,
        dst_stride_y,
        dst_stride_u,
        dst_stride_v,
        dst_width,
        dst_height,
        interpolate);
  }

  /**
   * count is a BigInteger because it carries an unsigned 64-bit length that a Java long cannot
   * hold above Long.MAX_VALUE. The long result holds an unsigned 32-bit hash without going
   * negative.
   */
  public static long HashDjb2(
      java.nio.ByteBuffer src, BigInteger count, long seed) {
    return yuvJNI.HashDjb2(src, count, seed);
  }

  /**
   * count is in bytes, and the result is the number of differing bits. A byte 0x0F against 0x00
   * contributes 4.
   */
  public static BigInteger ComputeHammingDistance(
      java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count) {
    return yuvJNI.ComputeHammingDistance(src_a, src_b, count);
  }

  /**
   * Inspects an ARGB buffer; the result comes back as a long so an unsigned 32-bit value keeps its
   * magnitude.
   */
  public static long ARGBDetect(
      java.nio.ByteBuffer argb, int stride_argb, int width, int height) {
    return yuvJNI.ARGBDetect(argb, stride_argb, width, height);
  }

  /**
   * Sum of squared byte differences over count bytes. BigInteger keeps the unsigned 64-bit total
   * exact.
   */
  public static BigInteger ComputeSumSquareError(
      java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count) {
    return yuvJNI.ComputeSumSquareError(src_a, src_b, count);
  }

  /**
   * Same sum over a width by height region, stepping each buffer by its own stride.
   */
  public static BigInteger ComputeSumSquareErrorPlane(
      java.nio.ByteBuffer src_a,
      int stride_a,
      java.nio.ByteBuffer src_b,
      int stride_b,
      int width,
      int height) {
    return yuvJNI.ComputeSumSquareErrorPlane(
        src_a, stride_a, src_b, stride_b, width, height);
  }

  /**
   * Reads the native PSNR ceiling, which is reported when two inputs are identical and the error
   * is zero.
   */
  public static int kMaxPsnr_get() {
    return yuvJNI.kMaxPsnr_get();
  }

  /**
   * PSNR in dB from a total squared error and a sample count. With count 100 and sse 100 the mean
   * error is 1, giving 10*log10(255*255), about 48.13 dB.
   */
  public static double SumSquareErrorToPsnr(
      BigInteger sse, BigInteger count) {
    return yuvJNI.SumSquareErrorToPsnr(sse, count);
  }

  /**
   * PSNR of one plane region; the two buffers may use different strides.
   */
  public static double CalcFramePsnr(
      java.nio.ByteBuffer src_a,
      int stride_a,
      java.nio.ByteBuffer src_b,
      int stride_b,
      int width,
      int height) {
    return yuvJNI.CalcFramePsnr(src_a, stride_a, src_b, stride_b, width, height);
  }

  /**
   * Combined PSNR over the Y, U and V planes of two 4:2:0 frames of the same width and height.
   */
  public static double I420Psnr(
      java.nio.ByteBuffer src_y_a,
      int stride_y_a,
      java.nio.ByteBuffer src_u_a,
      int stride_u_a,
      java.nio.ByteBuffer src_v_a,
      int stride_v_a,
      java.nio.ByteBuffer src_y_b,
      int stride_y_b,
      java.nio.ByteBuffer src_u_b,
      int stride_u_b,
      java.nio.ByteBuffer src_v_b,
      int stride_v_b,
      int width,
      int height) {
    return yuvJNI.I420Psnr(
        src_y_a,
        stride_y_a,
        src_u_a,
        stride_u_a,
        src_v_a,
        stride_v_a,
        src_y_b,
        stride_y_b,
        src_u_b,
        stride_u_b,
        src_v_b,
        stride_v_b,
        width,
        height);
  }

  /**
   * Structural similarity of one plane; 1.0 means identical.
   */
  public static double CalcFrameSsim(
      java.nio.ByteBuffer src_a,
      int stride_a,
      java.nio.ByteBuffer src_b,
      int stride_b,
      int width,
      int height) {
    return yuvJNI.CalcFrameSsim(src_a, stride_a, src_b, stride_b, width, height);
  }

  /**
   * SSIM over all three 4:2:0 planes of two equally sized frames.
   */
  public static double I420Ssim(
      java.nio.ByteBuffer src_y_a,
      int stride_y_a,
      java.nio.ByteBuffer src_u_a,
      int stride_u_a,
      java.nio.ByteBuffer src_v_a,
      int stride_v_a,
      java.nio.ByteBuffer src_y_b,
      int stride_y_b,
      java.nio.ByteBuffer src_u_b,
      int stride_u_b,
      java.nio.ByteBuffer src_v_b,
      int stride_v_b,
      int width,
      int height) {
    return yuvJNI.I420Ssim(
        src_y_a,
        stride_y_a,
        src_u_a,
        stride_u_a,
        src_v_a,
        stride_v_a,
        src_y_b,
        stride_y_b,
        src_u_b,
        stride_u_b,
        src_v_b,
        stride_v_b,
        width,
        height);
  }

  /**
   * Halves chroma in both directions: 640x480 4:4:4 input writes 320x240 U and V planes.
   */
  public static int I444ToI420(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_u,
      int dst_stride_u,
      java.nio.ByteBuffer dst_v,
      int dst_stride_v,
      int width,
      int height) {
    return yuvJNI.I444ToI420(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        dst_y,
        dst_stride_y,
        dst_u,
        dst_stride_u,
        dst_v,
        dst_stride_v,
        width,
        height);
  }

  /**
   * Like I444ToI420, but U and V go into one interleaved plane; for width 640 each UV row holds
   * 320 pairs, 640 bytes.
   */
  public static int I444ToNV12(
      java.nio.ByteBuffer src_y,
      int src_stride_y,
      java.nio.ByteBuffer src_u,
      int src_stride_u,
      java.nio.ByteBuffer src_v,
      int src_stride_v,
      java.nio.ByteBuffer dst_y,
      int dst_stride_y,
      java.nio.ByteBuffer dst_uv,
      int dst_stride_uv,
      int width,
      int height) {
    return yuvJNI.I444ToNV12(
        src_y,
        src_stride_y,
        src_u,
        src_stride_u,
        src_v,
        src_stride_v,
        dst_y,
        dst_stride_y,
        dst_uv,
        dst_stride_uv,
        width,
        height);
  }

}
