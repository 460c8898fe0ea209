/*
 * Exposes a flat set of static image routines (rotation, scaling, plane copies, format conversion,
 * pixel effects, frame comparison and CPU feature queries), each made of exactly one call into
 * yuvJNI with its arguments passed on in the order received. The class declares no fields, so
 * nothing is kept on the Java side between calls; state such as the CPU flags changed through
 * SetCpuFlags or MaskCpuFlags lives behind yuvJNI. Enum arguments become int codes through
 * swigValue(), pointer-wrapper arguments become long addresses through getCPtr, and the getters
 * that return wrapper objects turn a zero address into null. No size, stride or dimension is
 * checked here, so callers must size every destination buffer for its stride and row count before
 * calling.
 */
package com.rennorel.engine.nativelibyuv;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * All members are static and the class holds no fields, so callers use yuv.Method(...) directly
 * and an instance would carry nothing; implementing yuvConstants makes whatever that interface
 * declares reachable here without qualification.
 */
public class yuv implements yuvConstants {
  /**
   * Rotates a three-plane 4:2:0 image into three separate destination planes. With a 90 or 270
   * degree mode the output is height wide and width tall: for width 640 and height 480, dst_y must
   * hold 640 rows with dst_stride_y of at least 480, and each chroma destination 320 rows of at
   * least 240. With 0 or 180 the destination keeps the source shape of 640 by 480 and 320 by 240
   * chroma.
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
    // mode.swigValue() is evaluated as an argument expression, so a null mode throws
    // NullPointerException before the native call begins; the int result from yuvJNI comes back
    // unchanged.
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
   * Same fifteen-argument layout as I420Rotate but for 4:2:2 input, whose chroma planes are half
   * width and full height: a 640 by 480 frame has U and V planes 320 wide and 480 tall, and
   * src_stride_u and src_stride_v must cover those 320 samples.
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
    // Only mode is transformed; the twelve buffer and stride arguments plus width and height reach
    // yuvJNI.I422Rotate in declaration order.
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
   * Full-resolution chroma: every source plane is width by height, so at 90 or 270 degrees all
   * three destinations are height wide and width tall; a 1920 by 1080 source needs three 1080 by
   * 1920 destinations, each with a stride of at least 1080.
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
    // The native int result is handed back as received; nothing here interprets it or throws on
    // it.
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
   * Converts a two-plane source (a Y plane followed by one plane of interleaved U and V pairs)
   * into three separate destination planes while rotating. src_stride_uv counts bytes across the
   * interleaved pairs, so a 640-wide source with 320 pairs per row needs src_stride_uv of at least
   * 640. src_width and src_height describe the source before rotation; at 90 degrees the
   * destinations are src_height wide.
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
    // Thirteen arguments pass through in order; mode becomes its int code, and a null mode throws
    // before any native work.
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
   * Accepts the three-plane chroma layout that Android camera images report, where
   * src_pixel_stride_uv is the byte step between neighbouring samples inside one chroma plane: 1
   * means each chroma plane is tightly packed, 2 means U and V are interleaved in shared memory so
   * each plane skips every other byte. The rotation parameter plays the role that mode plays in
   * I420Rotate and is converted the same way.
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
    // Apart from src_pixel_stride_uv, placed between the source planes and the destinations, the
    // argument order matches I420Rotate; rotation.swigValue() throws for a null rotation.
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
   * Rotates one plane held in a ByteBuffer by the given mode; width and height describe the
   * source, so at 90 degrees a 100 by 50 plane becomes a 50-wide, 100-tall destination whose
   * dst_stride must be at least 50.
   */
  public static int RotatePlane(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height,
      RotationModeEnum mode) {
    // Unlike RotatePlane90, RotatePlane180 and RotatePlane270, which return void, this returns the
    // native int, giving the caller a status to check.
    return yuvJNI.RotatePlane(
        src, src_stride, dst, dst_stride, width, height, mode.swigValue());
  }

  /**
   * Fixed 90-degree rotation with no enum and no return value; the destination must be height wide
   * and width tall, so a 64 by 32 source needs 64 rows with dst_stride of at least 32.
   */
  public static void RotatePlane90(
      java.nio.ByteBuffer src,
      int src_stride,
      java.nio.ByteBuffer dst,
      int dst_stride,
      int width,
      int height) {
    // void call: no status comes back, so a caller cannot tell from here whether the native side
    // accepted the sizes.
    yuvJNI.RotatePlane90(src, src_stride, dst, dst_stride, width, height);
  }

  /**
   * A 180-degree turn keeps the plane shape, so the destination is width by height; a 64 by 32
   * source needs 32 rows with dst_stride of at least 64.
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

  /**
   * Destination shape matches RotatePlane90 (height wide, width tall); only the turning direction
   * differs.
   */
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
   * Takes one plane of interleaved U and V pairs and writes U and V into separate planes, rotating
   * both by mode. src_width and src_height describe the interleaved source before rotation, so at
   * 90 or 270 degrees each output plane swaps those two dimensions.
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
    // mode is the only transformed argument; a null mode throws NullPointerException before
    // yuvJNI.SplitRotateUV runs.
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

  /**
   * Fixed-angle form of SplitRotateUV with no status result; both outputs receive the same
   * 90-degree turn, and width and height here describe the source.
   */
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

  /**
   * 180-degree split: the two output planes keep the source's width by height shape, with no
   * status returned.
   */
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

  /**
   * 270-degree split: outputs swap width and height relative to the source, exactly as in
   * SplitRotateUV90, only turned the other way.
   */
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
   * Transposes rows and columns: output row i is source column i, so a width by height source
   * becomes height wide and width tall without the flip a rotation adds; a 3 by 2 source with rows
   * [a b c] and [d e f] yields rows [a d], [b e] and [c f].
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
   * Transposes an interleaved UV plane while splitting it into separate U and V outputs, each
   * height wide and width tall as with TransposePlane; no status is returned.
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
   * Resamples one plane from src_width by src_height to dst_width by dst_height using the chosen
   * filter; halving a 640 by 480 plane to 320 by 240 needs dst_stride of at least 320 and 240
   * rows. The method is void, so no indication of rejected sizes comes back.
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
    // filtering.swigValue() throws for a null filter before any native work; all other arguments
    // pass through in order.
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
   * Sixteen-bit-element variant: both planes are unsigned-short pointer wrappers whose native
   * addresses are read with getCPtr, so the pixel memory already lives on the native side rather
   * than in a Java buffer.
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
    // getCPtr is applied separately to src and dst; the six ints and the filter code pass through
    // in the declared order.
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
   * Same signature and forwarding as ScalePlane_16; only the native entry point called differs.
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
   * Scales all three planes of a 4:2:0 image in one call. Chroma follows the halved sizes: scaling
   * 1280 by 720 down to 640 by 360 needs dst_stride_y of at least 640 over 360 rows, and
   * dst_stride_u and dst_stride_v of at least 320 over 180 rows.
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
    // Seventeen arguments are forwarded in order, with only filtering converted; the int result is
    // returned as received.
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
   * All six planes are unsigned-short pointer wrappers, each lowered to a native address with
   * getCPtr, so source and destination memory must be allocated natively before the call.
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
    // The six getCPtr calls run left to right as argument expressions, all before
    // yuvJNI.I420Scale_16 is entered.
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
   * Identical forwarding to I420Scale_16, aimed at the 12-bit native entry point; plane shapes
   * follow the same 4:2:0 halving.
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
   * 4:4:4 scaling: every plane, chroma included, goes from src_width by src_height to dst_width by
   * dst_height, so all three destination strides must cover dst_width samples.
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

  /**
   * Pointer-wrapper form of I444Scale; the six planes are lowered with getCPtr and every plane
   * keeps full resolution.
   */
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

  /**
   * Same shape rules and forwarding as I444Scale_16, calling the 12-bit native entry point.
   */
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
   * 4:2:2 scaling: chroma is half width and full height on both sides, so scaling 640 by 480 to
   * 320 by 240 needs chroma destinations 160 wide and 240 tall.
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

  /**
   * Pointer-wrapper form of I422Scale; chroma keeps half width and full height and all six
   * addresses come from getCPtr.
   */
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

  /**
   * Same as I422Scale_16 apart from the native entry point, which is the 12-bit one.
   */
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
   * Scales a two-plane image whose second plane interleaves U and V. dst_stride_uv counts bytes
   * across pairs, so a 320 by 240 destination has 160 pairs per row, needing at least 320 bytes
   * per UV row over 120 rows.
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
   * Unlike I420Scale, the three plane buffers come first and their strides after them rather than
   * each buffer being followed by its stride, and the filter is a plain int named interpolate
   * instead of a FilterModeEnum, so no enum conversion or null check happens for it.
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
    // Arguments go to yuvJNI.Scale in the same grouped order as declared: source planes, source
    // strides, source size, then the destination group.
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
   * Hashes count bytes from src, starting from seed. Under the standard djb2 recurrence each byte
   * updates hash = hash * 33 + byte, so seed 5381 followed by the single byte 97 gives 5381 * 33 +
   * 97 = 177670. count is a BigInteger, so lengths above Long.MAX_VALUE can be expressed, and the
   * hash comes back as a long.
   */
  public static long HashDjb2(
      java.nio.ByteBuffer src, BigInteger count, long seed) {
    return yuvJNI.HashDjb2(src, count, seed);
  }

  /**
   * Counts differing bits over count bytes of src_a and src_b: the byte pair 15 and 0 differs in
   * four bits, so it alone contributes 4. The total returns as a BigInteger so large sums stay
   * non-negative in Java.
   */
  public static BigInteger ComputeHammingDistance(
      java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count) {
    return yuvJNI.ComputeHammingDistance(src_a, src_b, count);
  }

  /**
   * Hands a packed image and its stride, width and height to the native detector and returns its
   * long result as received.
   */
  public static long ARGBDetect(
      java.nio.ByteBuffer argb, int stride_argb, int width, int height) {
    return yuvJNI.ARGBDetect(argb, stride_argb, width, height);
  }

  /**
   * Sums squared byte differences over count bytes: pairs (10, 13) and (5, 5) give 9 + 0 = 9. A
   * BigInteger result lets very large totals exceed Long.MAX_VALUE without wrapping.
   */
  public static BigInteger ComputeSumSquareError(
      java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count) {
    return yuvJNI.ComputeSumSquareError(src_a, src_b, count);
  }

  /**
   * Same sum over a width by height region, stepping each input by its own stride per row, so two
   * frames with different row padding can be compared; a 2 by 2 region reads four bytes from each
   * side.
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
   * Reads the native value exposed as kMaxPsnr on every call; nothing is cached on the Java side.
   */
  public static int kMaxPsnr_get() {
    return yuvJNI.kMaxPsnr_get();
  }

  /**
   * Turns a sum of squared errors and a sample count into decibels. By the standard 8-bit PSNR
   * formula, 10 * log10(255 * 255 * count / sse), sse 100 over count 100 gives about 48.1 dB; sse
   * 0 makes that formula diverge, which is the case to watch when identical frames are compared.
   */
  public static double SumSquareErrorToPsnr(
      BigInteger sse, BigInteger count) {
    return yuvJNI.SumSquareErrorToPsnr(sse, count);
  }

  /**
   * PSNR of one plane pair of width by height; each side has its own stride, so cropped views
   * inside larger buffers can be compared directly.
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
   * Compares two whole 4:2:0 frames, A and B, each given as three buffers with strides; one width
   * and height describe both, so the frames must share dimensions.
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
   * Structural similarity of one plane pair; under the standard SSIM definition 1.0 means
   * identical, and the geometry arguments work as in CalcFramePsnr.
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
   * Three-plane SSIM over two same-size 4:2:0 frames; the argument layout mirrors I420Psnr
   * exactly, so a call site can switch metric by changing only the method name.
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
   * Reduces chroma from full resolution to half in both directions: a 640 by 480 source with three
   * 640 by 480 planes produces dst_u and dst_v of 320 by 240, while dst_y stays 640 by 480.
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
   * Same chroma reduction as I444ToI420, but U and V are interleaved into dst_uv, so a 640-wide
   * frame needs dst_stride_uv of at least 640 bytes for its 320 pairs, over 240 rows.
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


/*
 * Static wrappers that forward plane-conversion calls, with their buffers,
 * offsets and dimensions, to the native layer.
 */

   public static  int I444ToNV21(ByteBuffer plane0, int argb,
                            ByteBuffer  plane1, int argb1,
                            ByteBuffer  plane2, int argb2,
                            ByteBuffer  plane3, int argb3,
                            ByteBuffer  plane4, int argb4, int instance, int height) {
      // plane0 with argb through plane4 with argb4, then instance and height, pass to
      // yuvJNI.I444ToNV21 unchanged; nothing is renamed, reordered or converted on the way.
      return yuvJNI.I444ToNV21(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Six ByteBuffer planes, each followed by its int, then instance and height: fourteen values
     * forwarded positionally, so their order at the call site is exactly the order the native side
     * receives.
     */
    public static  int I422ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I422ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same fourteen-argument positional layout as I422ToI420; every plane is a ByteBuffer and
     * nothing is converted.
     */
    public static  int I422ToI444(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I422ToI444(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Mixes parameter kinds: plane0 to plane2 are ByteBuffers passed directly, while plane3 to
     * plane5 are unsigned-short pointer wrappers whose addresses are read with getCPtr, so those
     * three must be natively allocated.
     */
    public static  int I422ToI210(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                              SWIGTYPE_p_unsigned_short  plane3, int argb3,
                              SWIGTYPE_p_unsigned_short  plane4, int argb4,
                              SWIGTYPE_p_unsigned_short  plane5, int argb5, int instance, int height) {
      return yuvJNI.I422ToI210(plane0, argb, plane1, argb1, plane2, argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Four ByteBuffer planes with their ints, then instance and height, forwarded in order with no
     * conversion.
     */
    public static  int MM21ToNV12(ByteBuffer plane0, int argb,
                            ByteBuffer  plane1, int argb1,
                            ByteBuffer  plane2, int argb2,
                            ByteBuffer  plane3, int argb3, int instance, int height) {
      return yuvJNI.MM21ToNV12(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, instance, height);
    }

    /**
     * Five ByteBuffer plane pairs plus instance and height, forwarded positionally.
     */
    public static  int MM21ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4, int instance, int height) {
      return yuvJNI.MM21ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Same five-pair layout as MM21ToI420, calling the native I422ToNV21 entry point.
     */
    public static  int I422ToNV21(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4, int instance, int height) {
      return yuvJNI.I422ToNV21(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, instance, height);
    }

    /**
     * Six ByteBuffer plane pairs plus instance and height, passed through in order.
     */
    public static  int I420Copy(ByteBuffer plane0, int argb,
                           ByteBuffer  plane1, int argb1,
                           ByteBuffer  plane2, int argb2,
                           ByteBuffer  plane3, int argb3,
                           ByteBuffer  plane4, int argb4,
                           ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I420Copy(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same six-pair ByteBuffer layout as I420Copy, calling the native I420ToI444.
     */
    public static  int I420ToI444(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3,
                             ByteBuffer  plane4, int argb4,
                             ByteBuffer  plane5, int argb5, int instance, int height) {
      return yuvJNI.I420ToI444(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * All six planes are pointer wrappers; getCPtr runs on each before the call, while the paired
     * ints, instance and height pass through untouched.
     */
    public static  int I010Copy( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short  plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short  plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short  plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short  plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short  plane5, int argb5, int instance, int height) {
      return yuvJNI.I010Copy(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * plane0 to plane2 are pointer wrappers lowered with getCPtr and plane3 to plane5 are
     * ByteBuffers passed directly, so the first half of the planes must be native memory and the
     * second half Java buffers.
     */
    public static  int I010ToI420( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I010ToI420(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same pointer-then-ByteBuffer split as I010ToI420, calling the native I210ToI422.
     */
    public static  int I210ToI422( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI422(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same split layout as I010ToI420: three pointer-wrapper planes, then three ByteBuffer planes.
     */
    public static  int I410ToI444( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I410ToI444(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Pointer-wrapper planes first, ByteBuffers last, exactly as in I010ToI420.
     */
    public static  int I012ToI420( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I012ToI420(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Same split of plane kinds as I012ToI420, with the native I212ToI422 as target.
     */
    public static  int I212ToI422( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I212ToI422(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * Three pointer-wrapper planes then three ByteBuffer planes, forwarded as in I212ToI422.
     */
    public static  int I412ToI444( SWIGTYPE_p_unsigned_short plane0, int argb,
                                   SWIGTYPE_p_unsigned_short plane1, int argb1,
                                   SWIGTYPE_p_unsigned_short plane2, int argb2,
                                   ByteBuffer plane3, int argb3,
                                   ByteBuffer plane4, int argb4,
                                   ByteBuffer plane5, int argb5, int instance, int height) {
      return yuvJNI.I412ToI444(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, plane3, argb3, plane4, argb4, plane5, argb5, instance, height);
    }

    /**
     * All six planes are pointer wrappers here, so every plane must be natively allocated; each
     * address comes from getCPtr.
     */
    public static  int I410ToI010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I410ToI010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Same all-pointer six-plane layout as I410ToI010.
     */
    public static  int I210ToI010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * All six planes lowered with getCPtr, the paired ints, instance and height forwarded as
     * received.
     */
    public static  int I010ToI410( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I010ToI410(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Same all-pointer layout as I010ToI410, targeting the native I210ToI410.
     */
    public static  int I210ToI410( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4,
                                  SWIGTYPE_p_unsigned_short plane5, int argb5, int instance, int height) {
      return yuvJNI.I210ToI410(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, SWIGTYPE_p_unsigned_short.getCPtr(plane5), argb5, instance, height);
    }

    /**
     * Five pointer-wrapper planes rather than six, each lowered with getCPtr, then instance and
     * height.
     */
    public static  int I010ToP010( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I010ToP010(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    /**
     * Same five-plane pointer layout as I010ToP010.
     */
    public static  int I210ToP210( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I210ToP210(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    /**
     * Five pointer-wrapper planes, forwarded as in I010ToP010.
     */
    public static  int I012ToP012( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I012ToP012(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    /**
     * Same five-plane layout as I012ToP012, calling the native I212ToP212.
     */
    public static  int I212ToP212( SWIGTYPE_p_unsigned_short plane0, int argb,
                                  SWIGTYPE_p_unsigned_short plane1, int argb1,
                                  SWIGTYPE_p_unsigned_short plane2, int argb2,
                                  SWIGTYPE_p_unsigned_short plane3, int argb3,
                                  SWIGTYPE_p_unsigned_short plane4, int argb4, int instance, int height) {
      return yuvJNI.I212ToP212(SWIGTYPE_p_unsigned_short.getCPtr(plane0), argb, SWIGTYPE_p_unsigned_short.getCPtr(plane1), argb1, SWIGTYPE_p_unsigned_short.getCPtr(plane2), argb2, SWIGTYPE_p_unsigned_short.getCPtr(plane3), argb3, SWIGTYPE_p_unsigned_short.getCPtr(plane4), argb4, instance, height);
    }

    /**
     * Four ByteBuffer plane pairs plus instance and height, no conversion.
     */
    public static  int I400ToI420(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2,
                             ByteBuffer  plane3, int argb3, int instance, int height) {
      return yuvJNI.I400ToI420(plane0, argb, plane1, argb1, plane2, argb2, plane3, argb3, instance, height);
    }

    /**
     * Three ByteBuffer plane pairs plus instance and height, the shortest of these positional
     * forwarders.
     */
    public static  int I400ToNV21(ByteBuffer plane0, int argb,
                             ByteBuffer  plane1, int argb1,
                             ByteBuffer  plane2, int argb2, int instance, int height) {
      return yuvJNI.I400ToNV21(plane0, argb, plane1, argb1, plane2, argb2, instance, height);
    }



    //
    // Convert biplanar YUV to I420.
    //
    public static int NV12ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Copies Y and splits the interleaved UV plane into dst_u and dst_v: for a 640 by 480
        // frame the source UV rows hold 640 bytes of pairs, and each destination chroma plane is
        // 320 by 240.
        return yuvJNI.NV12ToI420(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /**
     * Same geometry as NV12ToI420, but the second source plane stores V before U, so passing NV12
     * data here swaps the chroma channels with no error raised.
     */
    public static int NV21ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // src_vu and src_stride_vu take the place of the UV pair in the native call; all other
        // arguments match NV12ToI420.
        return yuvJNI.NV21ToI420(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    // Convert biplanar YUV to a biplanar format with full-resolution chroma.
    //
    public static int NV12ToNV24(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        // Upsamples interleaved chroma to full resolution: a 640 by 480 source with 320 by 240
        // pairs gives dst_uv of 640 by 480 pairs, which is 1280 bytes per row.
        return yuvJNI.NV12ToNV24(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * Source chroma here is half width but full height, so only horizontal upsampling is needed to
     * reach the full-resolution interleaved output.
     */
    public static int NV16ToNV24(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.NV16ToNV24(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * Two-plane layout with 16-bit elements: all four planes are pointer wrappers read with
     * getCPtr, so nothing here goes through a ByteBuffer.
     */
    public static int P010ToP410(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.P010ToP410(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height);
    }

    /**
     * Same all-pointer four-plane forwarding as P010ToP410; the source chroma has full height
     * instead of half.
     */
    public static int P210ToP410(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.P210ToP410(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height);
    }

    //
    //  Convert YUY2 to I420.
    //
    public static int YUY2ToI420(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // The packed source stores each pixel pair as Y0, U, Y1, V, which is two bytes per pixel,
        // so a 640-wide row needs src_stride_yuy2 of at least 1280, and the I420 chroma outputs
        // are 320 by height / 2.
        return yuvJNI.YUY2ToI420(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    //  Convert UYVY to I420.
    //
    public static int UYVYToI420(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // UYVY orders each pixel pair as U, Y0, V, Y1, also two bytes per pixel, so strides are
        // sized exactly as for YUY2ToI420.
        return yuvJNI.UYVYToI420(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /*
     * Convert AYUV to NV12.
     */
    public static int AYUVToNV12(ByteBuffer src_ayuv, int src_stride_ayuv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        // AYUV uses four bytes per pixel, so src_stride_ayuv is at least 4 * width; the output
        // chroma is halved in both directions and interleaved into dst_uv.
        return yuvJNI.AYUVToNV12(src_ayuv, src_stride_ayuv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * Convert AYUV to NV21.
     */
    public static int AYUVToNV21(ByteBuffer src_ayuv, int src_stride_ayuv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
        // Identical to AYUVToNV12 except that chroma is written V first into dst_vu.
        return yuvJNI.AYUVToNV21(src_ayuv, src_stride_ayuv, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
    }

    /* Convert Android420 (separate u and v planes with a pixel stride) to I420. */
    public static int Android420ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Non-rotating counterpart of Android420ToI420Rotate, with the same pixel-stride rule: 1
        // for packed chroma planes, 2 for chroma planes interleaved in shared memory.
        return yuvJNI.Android420ToI420(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_pixel_stride_uv, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    // Convert RGB formats to I420.
    //
    public static int ARGBToI420(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // ARGB uses four bytes per pixel, so src_stride_argb is at least 4 * width: a 1280 by 720
        // source needs 5120-byte rows, and dst_u and dst_v are 640 by 360.
        return yuvJNI.ARGBToI420(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int BGRAToI420(ByteBuffer src_bgra, int src_stride_bgra, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Four bytes per pixel like ARGB, with the channels in a different byte order; plane sizes
        // are as in ARGBToI420.
        return yuvJNI.BGRAToI420(src_bgra, src_stride_bgra, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int ABGRToI420(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Same four-byte source sizing and 4:2:0 output shapes as ARGBToI420.
        return yuvJNI.ABGRToI420(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RGBAToI420(ByteBuffer src_rgba, int src_stride_rgba, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Four-byte source, output geometry identical to the other 32-bit converters above.
        return yuvJNI.RGBAToI420(src_rgba, src_stride_rgba, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RGB24 to I420. */
    public static int RGB24ToI420(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Three bytes per pixel, so a 641-wide source needs src_stride_rgb24 of at least 1923
        // bytes.
        return yuvJNI.RGB24ToI420(src_rgb24, src_stride_rgb24, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RGB24ToJ420(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Same input sizing and output plane shapes as RGB24ToI420; only the native conversion
        // called differs.
        return yuvJNI.RGB24ToJ420(src_rgb24, src_stride_rgb24, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RAWToI420(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Also three bytes per pixel, with the channel order reversed relative to RGB24; buffer
        // sizing is identical.
        return yuvJNI.RAWToI420(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RAW to J420. */
    public static int RAWToJ420(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Three-byte source like RAWToI420, output shapes as for any 4:2:0 target.
        return yuvJNI.RAWToJ420(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RGB565 to I420. */
    public static int RGB565ToI420(ByteBuffer src_rgb565, int src_stride_rgb565, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // RGB565 packs 5 bits red, 6 green and 5 blue into two bytes, so a 320-wide row needs at
        // least 640 bytes of stride.
        return yuvJNI.RGB565ToI420(src_rgb565, src_stride_rgb565, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int ARGB1555ToI420(ByteBuffer src_argb1555, int src_stride_argb1555, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Two bytes per pixel with a 1-bit alpha and three 5-bit channels; stride sizing matches
        // RGB565.
        return yuvJNI.ARGB1555ToI420(src_argb1555, src_stride_argb1555, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int ARGB4444ToI420(ByteBuffer src_argb4444, int src_stride_argb4444, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // Two bytes per pixel, four bits per channel; a 100-wide row needs 200 bytes.
        return yuvJNI.ARGB4444ToI420(src_argb4444, src_stride_argb4444, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RGB24ToJ400(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
        // Produces only a luma plane, dst_yj, one sample per pixel, so no chroma buffers are
        // involved.
        return yuvJNI.RGB24ToJ400(src_rgb24, src_stride_rgb24, dst_yj, dst_stride_yj, width, height);
    }

    public static int RAWToJ400(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
        // RAW source (three bytes per pixel) to a single luma plane, as in RGB24ToJ400.
        return yuvJNI.RAWToJ400(src_raw, src_stride_raw, dst_yj, dst_stride_yj, width, height);
    }

    /**
     * Convert camera sample to I420 with cropping and rotation.
     */
    public static int ConvertToI420(ByteBuffer sample, long sample_size, ByteBuffer y, int y_stride, ByteBuffer u, int u_stride, ByteBuffer v, int v_stride, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, RotationModeEnum rotation, long fourcc) {
        // One entry point for a captured sample of any layout the native side supports: fourcc
        // names the layout, sample_size its byte length, and the crop values select a window; a
        // centred 640 by 480 window from a 1280 by 720 sample uses crop_x = (1280 - 640) / 2 = 320
        // and crop_y = (720 - 480) / 2 = 120. With a 90 or 270 rotation the output is 480 wide and
        // 640 tall, so the stride arguments must fit that rotated width.
        return yuvJNI.ConvertToI420(sample, sample_size, y, y_stride, u, u_stride, v, v_stride, crop_x, crop_y, src_width, src_height, crop_width, crop_height, rotation.swigValue(), fourcc);
    }

    /**
     * Returns a wrapper around a native colour-constant table for the Matrix conversions further
     * down; each call builds a new wrapper object, so two calls never yield the same Java instance
     * even when the address is the same.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuvI601Constants_get() {
        long cPtr = yuvJNI.kYuvI601Constants_get();
        // The ternary keeps a zero address from being wrapped, so the result can be null and must
        // be checked before it is passed to a Matrix method.
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Same null-on-zero wrapping as kYuvI601Constants_get, reading a different native table.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuvJPEGConstants_get() {
        long cPtr = yuvJNI.kYuvJPEGConstants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Null for a zero address, otherwise a fresh wrapper object, as with the other constant
     * getters.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuvH709Constants_get() {
        long cPtr = yuvJNI.kYuvH709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Follows the same pattern: one native read, null when it returns 0.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuvF709Constants_get() {
        long cPtr = yuvJNI.kYuvF709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Same zero check and new-wrapper construction as the getters above.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuv2020Constants_get() {
        long cPtr = yuvJNI.kYuv2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Same null-on-zero wrapping; the object returned is new on every call.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYuvV2020Constants_get() {
        long cPtr = yuvJNI.kYuvV2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Yvu counterpart of kYuvI601Constants_get, wrapped the same way.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvuI601Constants_get() {
        long cPtr = yuvJNI.kYvuI601Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Yvu counterpart of kYuvJPEGConstants_get; a zero address gives null.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvuJPEGConstants_get() {
        long cPtr = yuvJNI.kYvuJPEGConstants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Same null-on-zero pattern for the Yvu H709 table.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvuH709Constants_get() {
        long cPtr = yuvJNI.kYvuH709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Wrapped like every other constant getter here.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvuF709Constants_get() {
        long cPtr = yuvJNI.kYvuF709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Null when the native address is 0, otherwise a new wrapper.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvu2020Constants_get() {
        long cPtr = yuvJNI.kYvu2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Last of the constant getters; same zero check and wrapping.
     */
    public static SWIGTYPE_p_libyuv__YuvConstants kYvuV2020Constants_get() {
        long cPtr = yuvJNI.kYvuV2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    /**
     * Copies width by height pixels of four bytes row by row with separate source and destination
     * strides; a 100-pixel-wide copy touches 400 bytes per row even when both strides are 512.
     */
    public static int ARGBCopy(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.ARGBCopy(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I420 to ARGB.
    public static int I420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // dst_stride_argb counts bytes and must be at least 4 * width; the U and V planes cover
        // half the width and half the height, so a 640 by 480 frame reads 320 by 240 chroma.
        return yuvJNI.I420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I420 to ABGR.
    public static int I420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // Same input geometry as I420ToARGB; only the byte order written into dst_abgr differs.
        return yuvJNI.I420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J420 to ARGB.
    public static int J420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Plane sizes as in I420ToARGB; the native conversion applied is the only difference.
        return yuvJNI.J420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J420 to ABGR.
    public static int J420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // Same input and output sizing as J420ToARGB with ABGR byte order.
        return yuvJNI.J420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert H420 to ARGB.
    public static int H420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Same 4:2:0 input shapes and four-byte output rows as I420ToARGB.
        return yuvJNI.H420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert H420 to ABGR.
    public static int H420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of H420ToARGB with identical sizing.
        return yuvJNI.H420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert U420 to ARGB.
    public static int U420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Same plane shapes as the other 4:2:0 to 32-bit converters above.
        return yuvJNI.U420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert U420 to ABGR.
    public static int U420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of U420ToARGB.
        return yuvJNI.U420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert I422 to ARGB.
    public static int I422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // 4:2:2 input: chroma is half width but full height, so a 640 by 480 frame reads 320 by
        // 480 U and V planes.
        return yuvJNI.I422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I422 to ABGR.
    public static int I422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // Same 4:2:2 input sizing as I422ToARGB with ABGR output order.
        return yuvJNI.I422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J422 to ARGB.
    public static int J422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // 4:2:2 chroma shapes as in I422ToARGB.
        return yuvJNI.J422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J422 to ABGR.
    public static int J422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of J422ToARGB.
        return yuvJNI.J422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert H422 to ARGB.
    public static int H422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Same 4:2:2 input geometry, four bytes per output pixel.
        return yuvJNI.H422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert H422 to ABGR.
    public static int H422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of H422ToARGB.
        return yuvJNI.H422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert U422 to ARGB.
    public static int U422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // 4:2:2 input sizing like the other 422 converters.
        return yuvJNI.U422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert U422 to ABGR.
    public static int U422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of U422ToARGB.
        return yuvJNI.U422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert I444 to ARGB.
    public static int I444ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // 4:4:4 input: U and V are full size, width by height, just like Y.
        return yuvJNI.I444ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I444 to ABGR.
    public static int I444ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // Same full-size chroma input as I444ToARGB, ABGR output order.
        return yuvJNI.I444ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J444 to ARGB.
    public static int J444ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Full-resolution chroma planes, four-byte output rows.
        return yuvJNI.J444ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J444 to ABGR.
    public static int J444ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        // ABGR-order counterpart of J444ToARGB.
        return yuvJNI.J444ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }


  /**
   * Full-size U and V planes, as in I444ToARGB; dstStride must be at least 4 * width.
   */
  public static int H444ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H444ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of H444ToARGB with the same sizing.
   */
  public static int H444ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H444ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Full-resolution chroma in, four-byte pixels out.
   */
  public static int U444ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U444ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of U444ToARGB.
   */
  public static int U444ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U444ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * The three source planes are unsigned-short pointer wrappers lowered with getCPtr, while the
   * destination is a ByteBuffer that still needs at least 4 * width bytes per row.
   */
  public static int I010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same mixed source and destination kinds as I010ToARGB, with ABGR output order.
   */
  public static int I010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Pointer-wrapper source planes, ByteBuffer destination, as in I010ToARGB.
   */
  public static int H010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of H010ToARGB.
   */
  public static int H010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same mixed parameter kinds as the other 010 converters.
   */
  public static int U010ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of U010ToARGB.
   */
  public static int U010ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Pointer-wrapper source planes whose chroma is half width and full height; the ByteBuffer
   * destination needs four bytes per pixel.
   */
  public static int I210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of I210ToARGB.
   */
  public static int I210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same 210 source layout and destination sizing as I210ToARGB.
   */
  public static int H210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of H210ToARGB.
   */
  public static int H210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 210 source planes as pointer wrappers, ByteBuffer output.
   */
  public static int U210ToARGB(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * ABGR-order counterpart of U210ToARGB.
   */
  public static int U210ToABGR(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToABGR(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Adds a fourth source plane, srcA, with its own stride, so alpha can be padded differently from
   * Y; attenuate is forwarded as a raw int with no conversion.
   */
  public static int I420AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * Same alpha-plane layout as I420AlphaToARGB with ABGR output order.
   */
  public static int I420AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * 4:2:2 colour planes plus a full-size alpha plane; attenuate passes through as an int.
   */
  public static int I422AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * ABGR-order counterpart of I422AlphaToARGB.
   */
  public static int I422AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * All four source planes are full size here, alpha included.
   */
  public static int I444AlphaToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * ABGR-order counterpart of I444AlphaToARGB.
   */
  public static int I444AlphaToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer srcA, int srcStrideA, ByteBuffer dst, int dstStride, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, srcA, srcStrideA, dst, dstStride, width, height, attenuate);
  }

  /**
   * Single-plane source: each luma byte becomes one four-byte output pixel, so a 100 by 100 source
   * fills 40000 bytes of destination when dstStride is 400.
   */
  public static int I400ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I400ToARGB(srcY, srcStrideY, dst, dstStride, width, height);
  }

  /**
   * Same one-plane input and four-byte output sizing as I400ToARGB.
   */
  public static int J400ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J400ToARGB(srcY, srcStrideY, dst, dstStride, width, height);
  }

  /**
   * Two-plane source with interleaved UV pairs; srcStrideUV covers width bytes of pairs over
   * height / 2 rows, and the destination needs 4 * width bytes per row.
   */
  public static int NV12ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToARGB(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * V-first counterpart of NV12ToARGB; passing NV12 data here swaps chroma silently.
   */
  public static int NV21ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToARGB(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * Same two-plane input as NV12ToARGB, ABGR output order.
   */
  public static int NV12ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToABGR(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * V-first input, ABGR output.
   */
  public static int NV21ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToABGR(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * Output is three bytes per pixel, so dstStride must be at least 3 * width: 1920 bytes for a
   * 640-wide frame.
   */
  public static int NV12ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRGB24(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * V-first input, three-byte output rows as in NV12ToRGB24.
   */
  public static int NV21ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToRGB24(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * Writes three bytes per pixel, so dstStride is at least 3 * width.
   */
  public static int NV21ToYUV24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToYUV24(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * Three-byte output in the reversed channel order relative to RGB24; sizing as in NV12ToRGB24.
   */
  public static int NV12ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRAW(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * V-first input, three-byte RAW output.
   */
  public static int NV21ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcVU, int srcStrideVU, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV21ToRAW(srcY, srcStrideY, srcVU, srcStrideVU, dst, dstStride, width, height);
  }

  /**
   * The source is two bytes per pixel and the destination four, so a 320-wide image uses 640-byte
   * source rows and 1280-byte destination rows.
   */
  public static int YUY2ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.YUY2ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * UYVY source sized like YUY2ToARGB: two bytes per pixel in, four out.
   */
  public static int UYVYToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.UYVYToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * AR30 packs each pixel into 32 bits with 10 bits per colour channel and 2 bits of alpha, so
   * dstStride is at least 4 * width even though the source samples are wider than a byte.
   */
  public static int I010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same pointer-wrapper source and AR30 destination sizing as I010ToAR30.
   */
  public static int H010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 is the channel-swapped form of AR30, still four bytes per pixel.
   */
  public static int I010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same sizing as I010ToAB30.
   */
  public static int H010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Pointer-wrapper planes in, four-byte AR30 pixels out.
   */
  public static int U010ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of U010ToAR30.
   */
  public static int U010ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U010ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }



  /**
   * 210 source (half-width, full-height chroma) to four-byte AR30 output.
   */
  public static int I210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of I210ToAR30.
   */
  public static int I210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same 210 input and AR30 sizing.
   */
  public static int H210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of H210ToAR30.
   */
  public static int H210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 210 source planes lowered with getCPtr, AR30 ByteBuffer output.
   */
  public static int U210ToAR30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToAR30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of U210ToAR30.
   */
  public static int U210ToAB30(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.U210ToAB30(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Four bytes in and four out, only the channel order changing, so source and destination rows
   * are both 4 * width bytes.
   */
  public static int BGRAToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.BGRAToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Four-byte to four-byte reorder with the same stride rules as BGRAToARGB.
   */
  public static int ABGRToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ABGRToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Same equal-size reorder as the other 32-bit to ARGB converters.
   */
  public static int RGBAToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGBAToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Three bytes per pixel in, four out: a 100-wide row reads 300 bytes and writes 400.
   */
  public static int RGB24ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGB24ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Three-byte reversed-order source, four-byte output, sized as RGB24ToARGB.
   */
  public static int RAWToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RAWToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Three bytes in, four bytes out in RGBA order.
   */
  public static int RAWToRGBA(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RAWToRGBA(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Two bytes in, four out: a 320-wide row reads 640 bytes and writes 1280.
   */
  public static int RGB565ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.RGB565ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Two-byte source with 1-bit alpha expanded to four-byte output.
   */
  public static int ARGB1555ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ARGB1555ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Two-byte, 4-bits-per-channel source expanded to four bytes per pixel.
   */
  public static int ARGB4444ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.ARGB4444ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Four bytes in and out; the 10-bit channels are narrowed to 8 bits each.
   */
  public static int AR30ToARGB(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToARGB(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Same as AR30ToARGB with ABGR output order.
   */
  public static int AR30ToABGR(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToABGR(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * Four bytes per pixel on both sides; only channel placement changes.
   */
  public static int AR30ToAB30(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR30ToAB30(src, srcStride, dst, dstStride, width, height);
  }

  /**
   * AR64 holds 16 bits per channel, eight bytes per pixel, in native unsigned-short memory read
   * through getCPtr; the ByteBuffer output uses four bytes per pixel, half the row size.
   */
  public static int AR64ToARGB(SWIGTYPE_p_unsigned_short src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AR64ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, dst, dstStride, width, height);
  }

  /**
   * Same eight-byte native source and four-byte output as AR64ToARGB.
   */
  public static int AB64ToARGB(SWIGTYPE_p_unsigned_short src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.AB64ToARGB(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, dst, dstStride, width, height);
  }

  /**
   * Both source and destination are pointer wrappers, so neither side goes through a ByteBuffer.
   */
  public static int AR64ToAB64(SWIGTYPE_p_unsigned_short src, int srcStride, SWIGTYPE_p_unsigned_short dst, int dstStride, int width, int height) {
    return yuvJNI.AR64ToAB64(SWIGTYPE_p_unsigned_short.getCPtr(src), srcStride, SWIGTYPE_p_unsigned_short.getCPtr(dst), dstStride, width, height);
  }

  /**
   * Android-style three-plane source with pixelStrideUV between the chroma planes and the
   * destination: 1 for packed chroma planes, 2 for planes interleaved in shared memory.
   */
  public static int Android420ToARGB(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, int pixelStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.Android420ToARGB(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, pixelStrideUV, dst, dstStride, width, height);
  }

  /**
   * Same pixel-stride rule as Android420ToARGB, ABGR output order.
   */
  public static int Android420ToABGR(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, int pixelStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.Android420ToABGR(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, pixelStrideUV, dst, dstStride, width, height);
  }

  /**
   * Two-plane source, two-byte RGB565 output: dstStride at least 2 * width.
   */
  public static int NV12ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcUV, int srcStrideUV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.NV12ToRGB565(srcY, srcStrideY, srcUV, srcStrideUV, dst, dstStride, width, height);
  }

  /**
   * 4:2:2 planar source to four-byte BGRA pixels.
   */
  public static int I422ToBGRA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToBGRA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same input as I422ToBGRA with RGBA byte order.
   */
  public static int I422ToRGBA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToRGBA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 4:2:0 source to four-byte BGRA output.
   */
  public static int I420ToBGRA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToBGRA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 4:2:0 source to four-byte RGBA output.
   */
  public static int I420ToRGBA(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGBA(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Three-byte output rows: dstStride at least 3 * width.
   */
  public static int I420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Three-byte RAW output, sized as I420ToRGB24.
   */
  public static int I420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same three-byte output sizing as I420ToRGB24.
   */
  public static int H420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Three-byte RAW output, sized as H420ToRGB24.
   */
  public static int H420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 4:2:0 source, three bytes per output pixel.
   */
  public static int J420ToRGB24(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRGB24(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Three-byte RAW output, sized as J420ToRGB24.
   */
  public static int J420ToRAW(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRAW(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Two bytes per output pixel, so a 640-wide frame needs dstStride of at least 1280.
   */
  public static int I420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same two-byte output sizing as I420ToRGB565.
   */
  public static int J420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.J420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Two-byte output, sized as I420ToRGB565.
   */
  public static int H420ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * 4:2:2 source planes (half-width, full-height chroma) to two-byte output.
   */
  public static int I422ToRGB565(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I422ToRGB565(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * dither sits between dstStride and width, a position no other I420 converter here uses; it is a
   * ByteBuffer forwarded unchanged.
   */
  public static int I420ToRGB565Dither(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, ByteBuffer dither, int width, int height) {
    return yuvJNI.I420ToRGB565Dither(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, dither, width, height);
  }

  /**
   * Two bytes per output pixel with 1-bit alpha.
   */
  public static int I420ToARGB1555(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToARGB1555(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Two bytes per output pixel, four bits per channel.
   */
  public static int I420ToARGB4444(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToARGB4444(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Four-byte AR30 output from an 8-bit planar 4:2:0 source.
   */
  public static int I420ToAR30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToAR30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of I420ToAR30.
   */
  public static int I420ToAB30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.I420ToAB30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * Same sizing as I420ToAR30.
   */
  public static int H420ToAR30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToAR30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * AB30 counterpart of H420ToAR30.
   */
  public static int H420ToAB30(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, int width, int height) {
    return yuvJNI.H420ToAB30(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, width, height);
  }

  /**
   * constants is lowered with getCPtr; since the constant getters above return null for a zero
   * address, check their result before passing it here.
   */
  public static int I420ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I420ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  /**
   * Same constants handling as I420ToARGBMatrix for a 4:2:2 source.
   */
  public static int I422ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I422ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  /**
   * Full-size chroma planes with an explicit constants table lowered through getCPtr.
   */
  public static int I444ToARGBMatrix(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I444ToARGBMatrix(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  /**
   * Four getCPtr calls: three for the source planes and one for constants; the AR30 destination is
   * a ByteBuffer.
   */
  public static int I010ToAR30Matrix(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I010ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }

  /**
   * Same four-address lowering as I010ToAR30Matrix.
   */
  public static int I210ToAR30Matrix(SWIGTYPE_p_unsigned_short srcY, int srcStrideY, SWIGTYPE_p_unsigned_short srcU, int srcStrideU, SWIGTYPE_p_unsigned_short srcV, int srcStrideV, ByteBuffer dst, int dstStride, SWIGTYPE_p_libyuv__YuvConstants constants, int width, int height) {
    return yuvJNI.I210ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(srcY), srcStrideY, SWIGTYPE_p_unsigned_short.getCPtr(srcU), srcStrideU, SWIGTYPE_p_unsigned_short.getCPtr(srcV), srcStrideV, dst, dstStride, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(constants), width, height);
  }



  /**
   * Three pointer-wrapper planes and one constants wrapper become native addresses; the AR30
   * output stays a ByteBuffer.
   */
  public static int I410ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I410ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Pointer-wrapper source, ByteBuffer ARGB output, constants lowered with getCPtr.
   */
  public static int I010ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I010ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Same mixed kinds as I410ToAR30Matrix.
   */
  public static int I012ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I012ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Same as I010ToARGBMatrix, calling the 12-bit native entry point.
   */
  public static int I012ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I012ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Pointer-wrapper planes with half-width, full-height chroma; constants and output handled as in
   * I010ToARGBMatrix.
   */
  public static int I210ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I210ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Full-size pointer-wrapper chroma, ByteBuffer output.
   */
  public static int I410ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I410ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Two pointer-wrapper planes (Y and interleaved UV) plus constants, three getCPtr calls in all.
   */
  public static int P010ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P010ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Same three-address lowering as P010ToARGBMatrix.
   */
  public static int P210ToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P210ToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Two source planes and constants lowered with getCPtr; four-byte AR30 ByteBuffer output.
   */
  public static int P010ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P010ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Same as P010ToAR30Matrix for a full-height chroma source.
   */
  public static int P210ToAR30Matrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.P210ToAR30Matrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * ByteBuffer planes plus a separate alpha plane; only constants goes through getCPtr and
   * attenuate passes as a raw int.
   */
  public static int I420AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I420AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Same alpha and constants handling as I420AlphaToARGBMatrix.
   */
  public static int I422AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I422AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * All four source planes full size; constants lowered with getCPtr.
   */
  public static int I444AlphaToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I444AlphaToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Five getCPtr calls: four source planes including alpha, plus constants.
   */
  public static int I010AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I010AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Same five-address lowering as I010AlphaToARGBMatrix.
   */
  public static int I210AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I210AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Five addresses lowered with getCPtr; output stays a ByteBuffer.
   */
  public static int I410AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, int attenuate) {
    return yuvJNI.I410AlphaToARGBMatrix(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, attenuate);
  }

  /**
   * Two ByteBuffer source planes plus a constants address; output needs 4 * width bytes per row.
   */
  public static int NV12ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToARGBMatrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * V-first counterpart of NV12ToARGBMatrix.
   */
  public static int NV21ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV21ToARGBMatrix(src_y, src_stride_y, src_vu, src_stride_vu, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Two-byte output per pixel, so dst_stride_rgb565 is at least 2 * width.
   */
  public static int NV12ToRGB565Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_rgb565, int dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToRGB565Matrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_rgb565, dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Three-byte output per pixel: dst_stride_rgb24 at least 3 * width.
   */
  public static int NV12ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV12ToRGB24Matrix(src_y, src_stride_y, src_uv, src_stride_uv, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * V-first source, three-byte output.
   */
  public static int NV21ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.NV21ToRGB24Matrix(src_y, src_stride_y, src_vu, src_stride_vu, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Android pixel-stride rule as in Android420ToARGB, with an explicit constants table.
   */
  public static int Android420ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.Android420ToARGBMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_pixel_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * 4:2:2 source, four-byte output; the destination is named dst_argb although the target order is
   * RGBA.
   */
  public static int I422ToRGBAMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I422ToRGBAMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * 4:2:0 counterpart of I422ToRGBAMatrix.
   */
  public static int I420ToRGBAMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGBAMatrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Three bytes per output pixel with explicit constants.
   */
  public static int I420ToRGB24Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_rgb24, int dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGB24Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_rgb24, dst_stride_rgb24, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Two bytes per output pixel with explicit constants.
   */
  public static int I420ToRGB565Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_rgb565, int dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToRGB565Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_rgb565, dst_stride_rgb565, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * Four-byte AR30 output from 8-bit planes with explicit constants.
   */
  public static int I420ToAR30Matrix(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I420ToAR30Matrix(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * One luma plane in, four-byte pixels out, using the supplied constants.
   */
  public static int I400ToARGBMatrix(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height) {
    return yuvJNI.I400ToARGBMatrix(src_y, src_stride_y, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height);
  }

  /**
   * filter is converted with swigValue() as the last argument, so a null filter throws after
   * constants has already been lowered but before the native call.
   */
  public static int I420ToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I420ToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, filter.swigValue());
  }

  /**
   * Same filter and constants handling as I420ToARGBMatrixFilter for a 4:2:2 source.
   */
  public static int I422ToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvConstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I422ToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvConstants), width, height, filter.swigValue());
  }



/**
 * Four getCPtr calls plus filter.swigValue(); the AR30 output is a ByteBuffer.
 */
public static int I010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * Same lowering as I010ToAR30MatrixFilter.
 */
public static int I210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * Pointer-wrapper planes, ByteBuffer ARGB output, filter as its int code.
 */
public static int I010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * Same as I010ToARGBMatrixFilter for a source with full-height chroma.
 */
public static int I210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * attenuate stays a raw int while filter is converted with swigValue(); the two appear in that
 * order at the end.
 */
public static int I420AlphaToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I420AlphaToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

/**
 * Same trailing attenuate and filter order as I420AlphaToARGBMatrixFilter.
 */
public static int I422AlphaToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I422AlphaToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

/**
 * Five getCPtr calls, then attenuate as an int and filter as its code.
 */
public static int I010AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I010AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

/**
 * Same lowering as I010AlphaToARGBMatrixFilter.
 */
public static int I210AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I210AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

// P010/P210 variants
public static int P010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    // Three getCPtr calls (Y, UV, constants) and one swigValue() for the filter.
    return yuvJNI.P010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    // Same lowering as P010ToARGBMatrixFilter.
    return yuvJNI.P210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    // Same lowering with a four-byte AR30 output.
    return yuvJNI.P010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    // Same as P010ToAR30MatrixFilter for a full-height chroma source.
    return yuvJNI.P210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * ARGB counterpart of ConvertToI420: a single four-byte-per-pixel output, crop_argb, replaces the
 * three planes, and format names the source layout; rotation.swigValue() throws for a null
 * rotation.
 */
public static int ConvertToARGB(ByteBuffer sample, long sample_size, ByteBuffer crop_argb, int argb_stride, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, RotationModeEnum rotation, long format) {
    return yuvJNI.ConvertToARGB(sample, sample_size, crop_argb, argb_stride, crop_x, crop_y, src_width, src_height, crop_width, crop_height, rotation.swigValue(), format);
}

/**
 * 8-bit ByteBuffer planes in, pointer-wrapper planes out, so only the three destinations go
 * through getCPtr.
 */
public static int I420ToI010(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI010(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
}

/**
 * Same mixed kinds as I420ToI010.
 */
public static int I420ToI012(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI012(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
}

/**
 * Doubles chroma height: a 640 by 480 frame's 320 by 240 U and V become 320 by 480.
 */
public static int I420ToI422(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI422(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * Plain single-plane copy with independent strides.
 */
public static int I400Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.I400Copy(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
}

/**
 * Interleaves the two half-size chroma planes into dst_uv: 320 by 240 U and V become 240 rows of
 * 640 bytes.
 */
public static int I420ToNV12(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.I420ToNV12(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
}

/**
 * Same as I420ToNV12 but V goes first in each pair of dst_vu.
 */
public static int I420ToNV21(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.I420ToNV21(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
}

/**
 * dst_frame is packed at two bytes per pixel, so dst_stride_frame is at least 2 * width.
 */
public static int I420ToYUY2(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_frame, int dst_stride_frame, int width, int height) {
    return yuvJNI.I420ToYUY2(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_frame, dst_stride_frame, width, height);
}

/**
 * UYVY output, sized as I420ToYUY2.
 */
public static int I420ToUYVY(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_frame, int dst_stride_frame, int width, int height) {
    return yuvJNI.I420ToUYVY(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_frame, dst_stride_frame, width, height);
}

/**
 * Goes the other way from ConvertToI420, with no crop or rotation: format names the packed
 * destination layout and dst_sample_stride is its row stride.
 */
public static int ConvertFromI420(ByteBuffer y, int y_stride, ByteBuffer u, int u_stride, ByteBuffer v, int v_stride, ByteBuffer dst_sample, int dst_sample_stride, int width, int height, long format) {
    return yuvJNI.ConvertFromI420(y, y_stride, u, u_stride, v, v_stride, dst_sample, dst_sample_stride, width, height, format);
}

/**
 * Four bytes per pixel on both sides; only the channel order changes.
 */
public static int ARGBToBGRA(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_bgra, int dst_stride_bgra, int width, int height) {
    return yuvJNI.ARGBToBGRA(src_argb, src_stride_argb, dst_bgra, dst_stride_bgra, width, height);
}

/**
 * Four bytes in and out, reordered as ABGR.
 */
public static int ARGBToABGR(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
    return yuvJNI.ARGBToABGR(src_argb, src_stride_argb, dst_abgr, dst_stride_abgr, width, height);
}

/**
 * Four bytes in and out, reordered as RGBA.
 */
public static int ARGBToRGBA(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height) {
    return yuvJNI.ARGBToRGBA(src_argb, src_stride_argb, dst_rgba, dst_stride_rgba, width, height);
}

/**
 * Four-byte 8-bit channels widened into four-byte AR30 pixels; rows stay 4 * width bytes.
 */
public static int ABGRToAR30(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height) {
    return yuvJNI.ABGRToAR30(src_abgr, src_stride_abgr, dst_ar30, dst_stride_ar30, width, height);
}

/**
 * Same sizing as ABGRToAR30 from an ARGB source.
 */
public static int ARGBToAR30(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height) {
    return yuvJNI.ARGBToAR30(src_argb, src_stride_argb, dst_ar30, dst_stride_ar30, width, height);
}

/**
 * Four bytes in, three out: a 100-wide row reads 400 bytes and writes 300.
 */
public static int ARGBToRGB24(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
    return yuvJNI.ARGBToRGB24(src_argb, src_stride_argb, dst_rgb24, dst_stride_rgb24, width, height);
}

/**
 * Three-byte RAW output, sized as ARGBToRGB24.
 */
public static int ARGBToRAW(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_raw, int dst_stride_raw, int width, int height) {
    return yuvJNI.ARGBToRAW(src_argb, src_stride_argb, dst_raw, dst_stride_raw, width, height);
}

/**
 * Four bytes in, two out per pixel.
 */
public static int ARGBToRGB565(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height) {
    return yuvJNI.ARGBToRGB565(src_argb, src_stride_argb, dst_rgb565, dst_stride_rgb565, width, height);
}

/**
 * dither4x4 sits between the destination stride and width, a ByteBuffer forwarded unchanged.
 */
public static int ARGBToRGB565Dither(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb565, int dst_stride_rgb565, ByteBuffer dither4x4, int width, int height) {
    return yuvJNI.ARGBToRGB565Dither(src_argb, src_stride_argb, dst_rgb565, dst_stride_rgb565, dither4x4, width, height);
}

/**
 * Two-byte output with a 1-bit alpha.
 */
public static int ARGBToARGB1555(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb1555, int dst_stride_argb1555, int width, int height) {
    return yuvJNI.ARGBToARGB1555(src_argb, src_stride_argb, dst_argb1555, dst_stride_argb1555, width, height);
}

/**
 * Two-byte output with four bits per channel.
 */
public static int ARGBToARGB4444(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb4444, int dst_stride_argb4444, int width, int height) {
    return yuvJNI.ARGBToARGB4444(src_argb, src_stride_argb, dst_argb4444, dst_stride_argb4444, width, height);
}

/**
 * Full-resolution chroma output: dst_u and dst_v are width by height like dst_y.
 */
public static int ARGBToI444(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.ARGBToI444(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * The destination is a pointer wrapper lowered with getCPtr, so the 16-bit-per-channel output
 * lands in native memory.
 */
public static int ARGBToAR64(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64, int width, int height) {
    return yuvJNI.ARGBToAR64(src_argb, src_stride_argb, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64, width, height);
}

/**
 * Same as ARGBToAR64 with the channels in the other order.
 */
public static int ARGBToAB64(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_unsigned_short dst_ab64, int dst_stride_ab64, int width, int height) {
    return yuvJNI.ARGBToAB64(src_argb, src_stride_argb, SWIGTYPE_p_unsigned_short.getCPtr(dst_ab64), dst_stride_ab64, width, height);
}

/**
 * Half-width, full-height chroma output.
 */
public static int ARGBToI422(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.ARGBToI422(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * The three ByteBuffer outputs and their strides are forwarded in declared order, exactly as for
 * ARGBToI420.
 */
public static int ARGBToJ420(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y_jsimd, int dst_stride_y_jsimd, ByteBuffer dst_u_jsimd, int dst_stride_u_jsimd, ByteBuffer dst_v_jsimd, int dst_stride_v_jsimd, int width, int height) {
    return yuvJNI.ARGBToJ420(src_argb, src_stride_argb, dst_y_jsimd, dst_stride_y_jsimd, dst_u_jsimd, dst_stride_u_jsimd, dst_v_jsimd, dst_stride_v_jsimd, width, height);
}

/**
 * Same forwarding as ARGBToJ420 with full-height chroma output.
 */
public static int ARGBToJ422(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y_jsimd, int dst_stride_y_jsimd, ByteBuffer dst_u_jsimd, int dst_stride_u_jsimd, ByteBuffer dst_v_jsimd, int dst_stride_v_jsimd, int width, int height) {
    return yuvJNI.ARGBToJ422(src_argb, src_stride_argb, dst_y_jsimd, dst_stride_y_jsimd, dst_u_jsimd, dst_stride_u_jsimd, dst_v_jsimd, dst_stride_v_jsimd, width, height);
}

/**
 * Luma-only output: one byte per pixel in dst_yj.
 */
public static int ARGBToJ400(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
    return yuvJNI.ARGBToJ400(src_argb, src_stride_argb, dst_yj, dst_stride_yj, width, height);
}

/**
 * Same single-plane output as ARGBToJ400 from an RGBA source.
 */
public static int RGBAToJ400(ByteBuffer src_rgba, int src_stride_rgba, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
    return yuvJNI.RGBAToJ400(src_rgba, src_stride_rgba, dst_yj, dst_stride_yj, width, height);
}

/**
 * Luma-only output, one sample per pixel.
 */
public static int ARGBToI400(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.ARGBToI400(src_argb, src_stride_argb, dst_y, dst_stride_y, width, height);
}


/**
 * Static wrappers that forward pixel-format conversion, plane copy and CPU feature calls to the
 * native layer.
 */

public static int ARGBToNV12(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    // Four-byte source, two-plane output with interleaved UV covering width bytes over height / 2
    // rows.
    return yuvJNI.ARGBToNV12(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  public static int ARGBToNV21(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    // Same as ARGBToNV12 but with V first in dst_vu.
    return yuvJNI.ARGBToNV21(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  public static int ABGRToNV12(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    // ABGR source, NV12 output sizing as ARGBToNV12.
    return yuvJNI.ABGRToNV12(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  public static int ABGRToNV21(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    // ABGR source, V-first interleaved chroma.
    return yuvJNI.ABGRToNV21(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  public static int ARGBToYUY2(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_yuy2, int dst_stride_yuy2, int width, int height) {
    // Four bytes in, two bytes per pixel out.
    return yuvJNI.ARGBToYUY2(src_argb, src_stride_argb, dst_yuy2, dst_stride_yuy2, width, height);
  }

  public static int ARGBToUYVY(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_uyvy, int dst_stride_uyvy, int width, int height) {
    // UYVY output, sized as ARGBToYUY2.
    return yuvJNI.ARGBToUYVY(src_argb, src_stride_argb, dst_uyvy, dst_stride_uyvy, width, height);
  }

  public static int RAWToJNV21(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    // Three-byte RAW source to a Y plane plus V-first interleaved chroma.
    return yuvJNI.RAWToJNV21(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  /**
   * Each getter from here through kCpuHasLASX_get reads its native value on every call; the values
   * are ints that can be given to TestCpuFlag or MaskCpuFlags.
   */
  public static int kCpuInitialized_get() {
    return yuvJNI.kCpuInitialized_get();
  }

  /**
   * Read fresh from the native side each call, like every kCpu getter.
   */
  public static int kCpuHasARM_get() {
    return yuvJNI.kCpuHasARM_get();
  }

  /**
   * Same per-call native read as the other flag getters.
   */
  public static int kCpuHasNEON_get() {
    return yuvJNI.kCpuHasNEON_get();
  }

  /**
   * Returns the native int unchanged.
   */
  public static int kCpuHasX86_get() {
    return yuvJNI.kCpuHasX86_get();
  }

  /**
   * One native read per call, nothing cached.
   */
  public static int kCpuHasSSE2_get() {
    return yuvJNI.kCpuHasSSE2_get();
  }

  public static int kCpuHasSSSE3_get() {
    return yuvJNI.kCpuHasSSSE3_get();
  }

  public static int kCpuHasSSE41_get() {
    return yuvJNI.kCpuHasSSE41_get();
  }

  public static int kCpuHasSSE42_get() {
    return yuvJNI.kCpuHasSSE42_get();
  }

  public static int kCpuHasAVX_get() {
    return yuvJNI.kCpuHasAVX_get();
  }

  public static int kCpuHasAVX2_get() {
    return yuvJNI.kCpuHasAVX2_get();
  }

  public static int kCpuHasERMS_get() {
    return yuvJNI.kCpuHasERMS_get();
  }

  public static int kCpuHasFMA3_get() {
    return yuvJNI.kCpuHasFMA3_get();
  }

  public static int kCpuHasF16C_get() {
    return yuvJNI.kCpuHasF16C_get();
  }

  public static int kCpuHasGFNI_get() {
    return yuvJNI.kCpuHasGFNI_get();
  }

  /**
   * Same per-call read as the getters above.
   */
  public static int kCpuHasAVX512BW_get() {
    return yuvJNI.kCpuHasAVX512BW_get();
  }

  public static int kCpuHasAVX512VL_get() {
    return yuvJNI.kCpuHasAVX512VL_get();
  }

  public static int kCpuHasAVX512VNNI_get() {
    return yuvJNI.kCpuHasAVX512VNNI_get();
  }

  public static int kCpuHasAVX512VBMI_get() {
    return yuvJNI.kCpuHasAVX512VBMI_get();
  }

  public static int kCpuHasAVX512VBMI2_get() {
    return yuvJNI.kCpuHasAVX512VBMI2_get();
  }

  public static int kCpuHasAVX512VBITALG_get() {
    return yuvJNI.kCpuHasAVX512VBITALG_get();
  }

  public static int kCpuHasAVX512VPOPCNTDQ_get() {
    return yuvJNI.kCpuHasAVX512VPOPCNTDQ_get();
  }

  /**
   * Same pattern; the int is returned as received.
   */
  public static int kCpuHasMIPS_get() {
    return yuvJNI.kCpuHasMIPS_get();
  }

  public static int kCpuHasMSA_get() {
    return yuvJNI.kCpuHasMSA_get();
  }

  public static int kCpuHasLOONGARCH_get() {
    return yuvJNI.kCpuHasLOONGARCH_get();
  }

  public static int kCpuHasLSX_get() {
    return yuvJNI.kCpuHasLSX_get();
  }

  public static int kCpuHasLASX_get() {
    return yuvJNI.kCpuHasLASX_get();
  }

  /**
   * Asks the native side to fill its CPU flag state and returns the int it reports; the state
   * stays native, as this class holds none.
   */
  public static int InitCpuFlags() {
    return yuvJNI.InitCpuFlags();
  }

  /**
   * Passes test_flag through and returns the native answer; a value from one of the kCpu getters
   * fits this parameter.
   */
  public static int TestCpuFlag(int test_flag) {
    return yuvJNI.TestCpuFlag(test_flag);
  }

  /**
   * The Java String is handed straight to the native call with no null check here.
   */
  public static int ArmCpuCaps(String cpuinfo_name) {
    return yuvJNI.ArmCpuCaps(cpuinfo_name);
  }

  /**
   * Same string forwarding as ArmCpuCaps.
   */
  public static int MipsCpuCaps(String cpuinfo_name) {
    return yuvJNI.MipsCpuCaps(cpuinfo_name);
  }

  /**
   * Changes the native flag state and returns an int; later TestCpuFlag calls see the native state
   * after this call.
   */
  public static int MaskCpuFlags(int enable_flags) {
    return yuvJNI.MaskCpuFlags(enable_flags);
  }

  /**
   * void: sets native flag state with no result to check.
   */
  public static void SetCpuFlags(int flags) {
    yuvJNI.SetCpuFlags(flags);
  }

  /**
   * Returns nothing, so any output can only arrive through the memory behind cpu_info, whose
   * address comes from getCPtr.
   */
  public static void CpuId(int eax, int ecx, SWIGTYPE_p_int cpu_info) {
    yuvJNI.CpuId(eax, ecx, SWIGTYPE_p_int.getCPtr(cpu_info));
  }

  /**
   * Copies width by height samples with independent strides; void, so no status is reported.
   */
  public static void CopyPlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    yuvJNI.CopyPlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
  }

  /**
   * Pointer-wrapper form of CopyPlane; both planes must be native memory.
   */
  public static void CopyPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height) {
    yuvJNI.CopyPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height);
  }

  /**
   * Source is a pointer wrapper and destination a ByteBuffer; scale is forwarded as an int with no
   * adjustment.
   */
  public static void Convert16To8Plane(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int scale, int width, int height) {
    yuvJNI.Convert16To8Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, dst_y, dst_stride_y, scale, width, height);
  }

  /**
   * Opposite direction to Convert16To8Plane: ByteBuffer in, pointer wrapper out, scale passed
   * as-is.
   */
  public static void Convert8To16Plane(ByteBuffer src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int scale, int width, int height) {
    yuvJNI.Convert8To16Plane(src_y, src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, scale, width, height);
  }

  /**
   * Fills width by height samples of dst_y; value is a long here and is passed through unchanged.
   */
  public static void SetPlane(ByteBuffer dst_y, int dst_stride_y, int width, int height, long value) {
    yuvJNI.SetPlane(dst_y, dst_stride_y, width, height, value);
  }

  /**
   * tile_height is forwarded last, after the plane geometry.
   */
  public static void DetilePlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height, int tile_height) {
    yuvJNI.DetilePlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height, tile_height);
  }

  /**
   * Splits an interleaved tiled plane into two plain planes; tile_height again goes last.
   */
  public static void DetileSplitUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height, int tile_height) {
    yuvJNI.DetileSplitUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height, tile_height);
  }

  /**
   * Splits each interleaved row: U0 V0 U1 V1 becomes U0 U1 in dst_u and V0 V1 in dst_v.
   */
  public static void SplitUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    yuvJNI.SplitUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * Reverse of SplitUVPlane: U0 U1 and V0 V1 become U0 V0 U1 V1 in dst_uv.
   */
  public static void MergeUVPlane(ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    yuvJNI.MergeUVPlane(src_u, src_stride_u, src_v, src_stride_v, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Pointer-wrapper form of SplitUVPlane with depth forwarded last.
   */
  public static void SplitUVPlane_16(SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height, int depth) {
    yuvJNI.SplitUVPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height, depth);
  }

  /**
   * Pointer-wrapper form of MergeUVPlane with depth forwarded last.
   */
  public static void MergeUVPlane_16(SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height, int depth) {
    yuvJNI.MergeUVPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height, depth);
  }

  /**
   * Both planes are pointer wrappers and depth is forwarded as an int.
   */
  public static void ConvertToMSBPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height, int depth) {
    yuvJNI.ConvertToMSBPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height, depth);
  }

  /**
   * Same parameters as ConvertToMSBPlane_16, different native entry point.
   */
  public static void ConvertToLSBPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height, int depth) {
    yuvJNI.ConvertToLSBPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height, depth);
  }

  /**
   * Same parameter list as MergeUVPlane, different native entry point.
   */
  public static void HalfMergeUVPlane(ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    yuvJNI.HalfMergeUVPlane(src_u, src_stride_u, src_v, src_stride_v, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Swaps each pair in place order: U0 V0 becomes V0 U0.
   */
  public static void SwapUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    yuvJNI.SwapUVPlane(src_uv, src_stride_uv, dst_vu, dst_stride_vu, width, height);
  }

  /**
   * Three bytes per source pixel split into three single-byte planes dst_r, dst_g and dst_b.
   */
  public static void SplitRGBPlane(ByteBuffer src_rgb, int src_stride_rgb, ByteBuffer dst_r, int dst_stride_r, ByteBuffer dst_g, int dst_stride_g, ByteBuffer dst_b, int dst_stride_b, int width, int height) {
    yuvJNI.SplitRGBPlane(src_rgb, src_stride_rgb, dst_r, dst_stride_r, dst_g, dst_stride_g, dst_b, dst_stride_b, width, height);
  }

  /**
   * Reverse of SplitRGBPlane: three planes merged into three-byte pixels.
   */
  public static void MergeRGBPlane(ByteBuffer src_r, int src_stride_r, ByteBuffer src_g, int src_stride_g, ByteBuffer src_b, int src_stride_b, ByteBuffer dst_rgb, int dst_stride_rgb, int width, int height) {
    yuvJNI.MergeRGBPlane(src_r, src_stride_r, src_g, src_stride_g, src_b, src_stride_b, dst_rgb, dst_stride_rgb, width, height);
  }

  /**
   * Four output planes, passed in r, g, b, a order after the packed source.
   */
  public static void SplitARGBPlane(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_r, int dst_stride_r, ByteBuffer dst_g, int dst_stride_g, ByteBuffer dst_b, int dst_stride_b, ByteBuffer dst_a, int dst_stride_a, int width, int height) {
    yuvJNI.SplitARGBPlane(src_argb, src_stride_argb, dst_r, dst_stride_r, dst_g, dst_stride_g, dst_b, dst_stride_b, dst_a, dst_stride_a, width, height);
  }

  /**
   * Reverse of SplitARGBPlane: four planes merged into four-byte pixels.
   */
  public static void MergeARGBPlane(ByteBuffer src_r, int src_stride_r, ByteBuffer src_g, int src_stride_g, ByteBuffer src_b, int src_stride_b, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
    yuvJNI.MergeARGBPlane(src_r, src_stride_r, src_g, src_stride_g, src_b, src_stride_b, src_a, src_stride_a, dst_argb, dst_stride_argb, width, height);
  }

  /**
   * Three pointer-wrapper planes merged into a four-byte AR30 ByteBuffer; depth is forwarded last.
   */
  public static void MergeXR30Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height, int depth) {
    yuvJNI.MergeXR30Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, dst_ar30, dst_stride_ar30, width, height, depth);
  }

  /**
   * Four pointer-wrapper source planes and a pointer-wrapper destination; depth forwarded last.
   */
  public static void MergeAR64Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64, int width, int height, int depth) {
    yuvJNI.MergeAR64Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64, width, height, depth);
  }

  /**
   * Four pointer-wrapper planes in, ByteBuffer out, depth last.
   */
  public static void MergeARGB16To8Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int depth) {
    yuvJNI.MergeARGB16To8Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, width, height, depth);
  }

  /**
   * Single-plane copy with independent strides, returning the native int.
   */
  public static int I400ToI400(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.I400ToI400(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
  }

  /**
   * Three-plane copy with half-width, full-height chroma.
   */
  public static int I422Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I422Copy(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * Three-plane copy with full-size chroma.
   */
  public static int I444Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I444Copy(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * Pointer-wrapper form of I422Copy; six getCPtr calls.
   */
  public static int I210Copy(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I210Copy(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
  }

  /**
   * Copies Y and the interleaved UV plane with independent strides.
   */
  public static int NV12Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.NV12Copy(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Same as NV12Copy for V-first chroma.
   */
  public static int NV21Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.NV21Copy(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  /**
   * Two bytes per source pixel; half-width, full-height chroma output.
   */
  public static int YUY2ToI422(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.YUY2ToI422(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * UYVY source, sized as YUY2ToI422.
   */
  public static int UYVYToI422(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.UYVYToI422(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * Two bytes per source pixel into a Y plane and an interleaved UV plane.
   */
  public static int YUY2ToNV12(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.YUY2ToNV12(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * UYVY counterpart of YUY2ToNV12.
   */
  public static int UYVYToNV12(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.UYVYToNV12(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Swaps each chroma pair from V-first to U-first while copying Y.
   */
  public static int NV21ToNV12(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.NV21ToNV12(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Extracts only luma from the packed source: one output byte per pixel.
   */
  public static int YUY2ToY(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.YUY2ToY(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, width, height);
  }


	/**
	 * Chroma source planes are passed but the only destination is a luma plane.
	 */
	public static int I420ToI400(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.I420ToI400(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, width, height);
	}

	/**
	 * Flips each row left to right keeping the shape, so row [a b c] becomes [c b a] in each
	 * plane.
	 */
	public static int I420Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
		return yuvJNI.I420Mirror(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v,
				dst_stride_v, width, height);
	}

	/**
	 * Single-plane mirror with the same row reversal as I420Mirror.
	 */
	public static int I400Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.I400Mirror(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
	}

	/**
	 * Mirrors Y and the interleaved UV plane.
	 */
	public static int NV12Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y,
			ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
		return yuvJNI.NV12Mirror(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
	}

	/**
	 * Reverses pixel order within each row, moving four-byte pixels as units.
	 */
	public static int ARGBMirror(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBMirror(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same as ARGBMirror for three-byte pixels.
	 */
	public static int RGB24Mirror(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
		return yuvJNI.RGB24Mirror(src_rgb24, src_stride_rgb24, dst_rgb24, dst_stride_rgb24, width, height);
	}

	/**
	 * void form of single-plane mirroring.
	 */
	public static void MirrorPlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		yuvJNI.MirrorPlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
	}

	/**
	 * Mirrors an interleaved UV plane; void, so no status returns.
	 */
	public static void MirrorUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
		yuvJNI.MirrorUVPlane(src_uv, src_stride_uv, dst_uv, dst_stride_uv, width, height);
	}

	/**
	 * Three bytes per pixel on both sides, channel order reversed.
	 */
	public static int RAWToRGB24(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
		return yuvJNI.RAWToRGB24(src_raw, src_stride_raw, dst_rgb24, dst_stride_rgb24, width, height);
	}

	/**
	 * Fills a rectangle in all three planes with value_y, value_u and value_v; the dimensions and
	 * fill values pass through unchanged.
	 */
	public static int I420Rect(ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int x, int y,
			int width, int height, int value_y, int value_u, int value_v) {
		return yuvJNI.I420Rect(dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, x, y, width, height, value_y, value_u, value_v);
	}

	/**
	 * value is a long and is passed through unchanged to fill the rectangle.
	 */
	public static int ARGBRect(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height, long value) {
		return yuvJNI.ARGBRect(dst_argb, dst_stride_argb, dst_x, dst_y, width, height, value);
	}

	/**
	 * Separate source and destination, unlike ARGBGray, which works on one buffer.
	 */
	public static int ARGBGrayTo(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBGrayTo(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Only a destination buffer is given, so the change is made in place on the region at dst_x
	 * and dst_y.
	 */
	public static int ARGBGray(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBGray(dst_argb, dst_stride_argb, dst_x, dst_y, width, height);
	}

	/**
	 * Also in place on one buffer, like ARGBGray.
	 */
	public static int ARGBSepia(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBSepia(dst_argb, dst_stride_argb, dst_x, dst_y, width, height);
	}

	/**
	 * matrix_argb is a pointer wrapper lowered with getCPtr, placed between the destination stride
	 * and width.
	 */
	public static int ARGBColorMatrix(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_signed_char matrix_argb,
			int width, int height) {
		return yuvJNI.ARGBColorMatrix(src_argb, src_stride_argb, dst_argb, dst_stride_argb, SWIGTYPE_p_signed_char.getCPtr(matrix_argb), width, height);
	}

	/**
	 * Argument order differs from ARGBColorMatrix: the matrix comes before dst_x and dst_y and
	 * there is no separate source.
	 */
	public static int RGBColorMatrix(ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_signed_char matrix_argb, int dst_x, int dst_y, int width,
			int height) {
		return yuvJNI.RGBColorMatrix(dst_argb, dst_stride_argb, SWIGTYPE_p_signed_char.getCPtr(matrix_argb), dst_x, dst_y, width, height);
	}

	/**
	 * In place on dst_argb; table_argb is a ByteBuffer placed before dst_x.
	 */
	public static int ARGBColorTable(ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBColorTable(dst_argb, dst_stride_argb, table_argb, dst_x, dst_y, width, height);
	}

	/**
	 * Same argument layout as ARGBColorTable.
	 */
	public static int RGBColorTable(ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.RGBColorTable(dst_argb, dst_stride_argb, table_argb, dst_x, dst_y, width, height);
	}

	/**
	 * Separate source and destination, with the table ByteBuffer before width.
	 */
	public static int ARGBLumaColorTable(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb,
			int width, int height) {
		return yuvJNI.ARGBLumaColorTable(src_argb, src_stride_argb, dst_argb, dst_stride_argb, table_argb, width, height);
	}

	/**
	 * poly is a Java float array forwarded directly, not a pointer wrapper.
	 */
	public static int ARGBPolynomial(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, float[] poly, int width,
			int height) {
		return yuvJNI.ARGBPolynomial(src_argb, src_stride_argb, dst_argb, dst_stride_argb, poly, width, height);
	}

	/**
	 * Both planes are pointer wrappers; scale is a float forwarded unchanged.
	 */
	public static int HalfFloatPlane(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, float scale,
			int width, int height) {
		return yuvJNI.HalfFloatPlane(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y,
				scale, width, height);
	}

	/**
	 * Takes only width, with no height or strides, so it converts one run of width samples into
	 * dst_y.
	 */
	public static int ByteToFloat(ByteBuffer src_y, float[] dst_y, float scale, int width) {
		return yuvJNI.ByteToFloat(src_y, dst_y, scale, width);
	}

	/**
	 * In place on dst_argb; scale, interval_size and interval_offset are forwarded as ints before
	 * the region.
	 */
	public static int ARGBQuantize(ByteBuffer dst_argb, int dst_stride_argb, int scale, int interval_size, int interval_offset, int dst_x, int dst_y,
			int width, int height) {
		return yuvJNI.ARGBQuantize(dst_argb, dst_stride_argb, scale, interval_size, interval_offset, dst_x, dst_y, width, height);
	}

	/**
	 * Separate source and destination, each with its own stride.
	 */
	public static int ARGBCopyAlpha(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBCopyAlpha(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Four-byte source, one-byte-per-pixel alpha output.
	 */
	public static int ARGBExtractAlpha(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_a, int dst_stride_a, int width, int height) {
		return yuvJNI.ARGBExtractAlpha(src_argb, src_stride_argb, dst_a, dst_stride_a, width, height);
	}

	/**
	 * One-byte source plane written into the four-byte destination.
	 */
	public static int ARGBCopyYToAlpha(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBCopyYToAlpha(src_y, src_stride_y, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same zero check as the constant getters: a zero native value gives null, otherwise a new
	 * wrapper object on every call.
	 */
	public static SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void GetARGBBlend() {
		long cPtr = yuvJNI.GetARGBBlend();
		return (cPtr == 0) ? null : new SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void(cPtr, false);
	}

	/**
	 * Two four-byte sources and one destination, each with its own stride.
	 */
	public static int ARGBBlend(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb, int dst_stride_argb,
			int width, int height) {
		return yuvJNI.ARGBBlend(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Two single-byte source planes and an alpha plane, each with its own stride.
	 */
	public static int BlendPlane(ByteBuffer src_y0, int src_stride_y0, ByteBuffer src_y1, int src_stride_y1, ByteBuffer alpha, int alpha_stride,
			ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.BlendPlane(src_y0, src_stride_y0, src_y1, src_stride_y1, alpha, alpha_stride, dst_y, dst_stride_y, width, height);
	}

	/**
	 * Two full sets of I420 planes plus one alpha plane and a destination set: 22 arguments
	 * forwarded in order.
	 */
	public static int I420Blend(ByteBuffer src_y0, int src_stride_y0, ByteBuffer src_u0, int src_stride_u0, ByteBuffer src_v0, int src_stride_v0,
			ByteBuffer src_y1, int src_stride_y1, ByteBuffer src_u1, int src_stride_u1, ByteBuffer src_v1, int src_stride_v1, ByteBuffer alpha, int alpha_stride,
			ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
		return yuvJNI.I420Blend(src_y0, src_stride_y0, src_u0, src_stride_u0, src_v0, src_stride_v0, src_y1, src_stride_y1, src_u1, src_stride_u1, src_v1,
				src_stride_v1, alpha, alpha_stride, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
	}

	/**
	 * Two four-byte sources combined into one destination.
	 */
	public static int ARGBMultiply(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBMultiply(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same parameter layout as ARGBMultiply.
	 */
	public static int ARGBAdd(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBAdd(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same parameter layout as ARGBMultiply, different native operation.
	 */
	public static int ARGBSubtract(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSubtract(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * 4:2:2 planes packed into two bytes per pixel: dst_stride_yuy2 at least 2 * width.
	 */
	public static int I422ToYUY2(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_yuy2,
			int dst_stride_yuy2, int width, int height) {
		return yuvJNI.I422ToYUY2(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_yuy2, dst_stride_yuy2, width, height);
	}

	/**
	 * UYVY output, sized as I422ToYUY2.
	 */
	public static int I422ToUYVY(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uyvy,
			int dst_stride_uyvy, int width, int height) {
		return yuvJNI.I422ToUYVY(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_uyvy, dst_stride_uyvy, width, height);
	}

	/**
	 * Separate source and destination buffers with their own strides.
	 */
	public static int ARGBAttenuate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBAttenuate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same parameters as ARGBAttenuate, different native operation.
	 */
	public static int ARGBUnattenuate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBUnattenuate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * dst_cumsum is an int pointer wrapper lowered with getCPtr; its stride is forwarded after it.
	 */
	public static int ARGBComputeCumulativeSum(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_int dst_cumsum, int dst_stride_cumsum, int width,
			int height) {
		return yuvJNI.ARGBComputeCumulativeSum(src_argb, src_stride_argb, SWIGTYPE_p_int.getCPtr(dst_cumsum), dst_stride_cumsum, width, height);
	}

	/**
	 * dst_cumsum serves as a native int buffer alongside the two ByteBuffers; radius is forwarded
	 * last.
	 */
	public static int ARGBBlur(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_int dst_cumsum,
			int dst_stride_cumsum, int width, int height, int radius) {
		return yuvJNI.ARGBBlur(src_argb, src_stride_argb, dst_argb, dst_stride_argb, SWIGTYPE_p_int.getCPtr(dst_cumsum), dst_stride_cumsum, width, height,
				radius);
	}

	/**
	 * Both planes are Java float arrays forwarded directly.
	 */
	public static int GaussPlane_F32(float[] src, int src_stride, float[] dst, int dst_stride, int width, int height) {
		return yuvJNI.GaussPlane_F32(src, src_stride, dst, dst_stride, width, height);
	}

	/**
	 * value is a long forwarded after the geometry.
	 */
	public static int ARGBShade(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height, long value) {
		return yuvJNI.ARGBShade(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height, value);
	}

	/**
	 * interpolation is an int forwarded last, after width and height.
	 */
	public static int InterpolatePlane(ByteBuffer src0, int src_stride0, ByteBuffer src1, int src_stride1, ByteBuffer dst, int dst_stride, int width,
			int height, int interpolation) {
		return yuvJNI.InterpolatePlane(src0, src_stride0, src1, src_stride1, dst, dst_stride, width, height, interpolation);
	}

	/**
	 * Same trailing interpolation argument as InterpolatePlane for four-byte pixels.
	 */
	public static int ARGBInterpolate(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height, int interpolation) {
		return yuvJNI.ARGBInterpolate(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height, interpolation);
	}

	/**
	 * Two full I420 plane sets and a destination set, with interpolation last: 21 arguments
	 * forwarded in order.
	 */
	public static int I420Interpolate(ByteBuffer src0_y, int src0_stride_y, ByteBuffer src0_u, int src0_stride_u, ByteBuffer src0_v, int src0_stride_v,
			ByteBuffer src1_y, int src1_stride_y, ByteBuffer src1_u, int src1_stride_u, ByteBuffer src1_v, int src1_stride_v, ByteBuffer dst_y, int dst_stride_y,
			ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height, int interpolation) {
		return yuvJNI.I420Interpolate(src0_y, src0_stride_y, src0_u, src0_stride_u, src0_v, src0_stride_v, src1_y, src1_stride_y, src1_u, src1_stride_u,
				src1_v, src1_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height, interpolation);
	}

	/**
	 * uv_dudv is a Java float array; only width is given, so this handles a single output row.
	 */
	public static void ARGBAffineRow_C(ByteBuffer src_argb, int src_argb_stride, ByteBuffer dst_argb, float[] uv_dudv, int width) {
		yuvJNI.ARGBAffineRow_C(src_argb, src_argb_stride, dst_argb, uv_dudv, width);
	}

	/**
	 * shuffler is a ByteBuffer placed before width; the source parameter is named src_bgra.
	 */
	public static int ARGBShuffle(ByteBuffer src_bgra, int src_stride_bgra, ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer shuffler, int width,
			int height) {
		return yuvJNI.ARGBShuffle(src_bgra, src_stride_bgra, dst_argb, dst_stride_argb, shuffler, width, height);
	}

	/**
	 * Both images are pointer wrappers while shuffler stays a ByteBuffer.
	 */
	public static int AR64Shuffle(SWIGTYPE_p_unsigned_short src_ar64, int src_stride_ar64, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64,
			ByteBuffer shuffler, int width, int height) {
		return yuvJNI.AR64Shuffle(SWIGTYPE_p_unsigned_short.getCPtr(src_ar64), src_stride_ar64, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64,
				shuffler, width, height);
	}

	/**
	 * Four-byte source, single-byte output plane.
	 */
	public static int ARGBSobelToPlane(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.ARGBSobelToPlane(src_argb, src_stride_argb, dst_y, dst_stride_y, width, height);
	}

	/**
	 * Four-byte source and destination.
	 */
	public static int ARGBSobel(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSobel(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	/**
	 * Same parameters as ARGBSobel.
	 */
	public static int ARGBSobelXY(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSobelXY(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBRotate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int src_width, int src_height,
			RotationModeEnum mode) {
		// mode is converted with swigValue(); a null mode throws before the native call.
		return yuvJNI.ARGBRotate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, src_width, src_height, mode.swigValue());
	}

	public static int ARGBScale(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb,
			int dst_width, int dst_height, FilterModeEnum filtering) {
		// filtering is converted with swigValue() as the last argument.
		return yuvJNI.ARGBScale(src_argb, src_stride_argb, src_width, src_height, dst_argb, dst_stride_argb, dst_width, dst_height, filtering.swigValue());
	}

	public static int ARGBScaleClip(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb,
			int dst_width, int dst_height, int clip_x, int clip_y, int clip_width, int clip_height, FilterModeEnum filtering) {
		// clip_x, clip_y, clip_width and clip_height sit between the destination size and the
		// filter.
		return yuvJNI.ARGBScaleClip(src_argb, src_stride_argb, src_width, src_height, dst_argb, dst_stride_argb, dst_width, dst_height, clip_x, clip_y,
				clip_width, clip_height, filtering.swigValue());
	}

	public static int YUVToARGBScaleClip(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			long src_fourcc, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb, long dst_fourcc, int dst_width, int dst_height,
			int clip_x, int clip_y, int clip_width, int clip_height, FilterModeEnum filtering) {
		// src_fourcc and dst_fourcc are longs forwarded as received; filtering is converted last.
		return yuvJNI.YUVToARGBScaleClip(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_fourcc, src_width, src_height, dst_argb,
				dst_stride_argb, dst_fourcc, dst_width, dst_height, clip_x, clip_y, clip_width, clip_height, filtering.swigValue());
	}

	public static int UVScale(ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, ByteBuffer dst_uv, int dst_stride_uv, int dst_width,
			int dst_height, FilterModeEnum filtering) {
		// Same parameter order as ARGBScale for an interleaved UV plane.
		return yuvJNI.UVScale(src_uv, src_stride_uv, src_width, src_height, dst_uv, dst_stride_uv, dst_width, dst_height, filtering.swigValue());
	}

	public static int UVScale_16(SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, int src_width, int src_height, SWIGTYPE_p_unsigned_short dst_uv,
			int dst_stride_uv, int dst_width, int dst_height, FilterModeEnum filtering) {
		// Pointer-wrapper form of UVScale; two getCPtr calls.
		return yuvJNI.UVScale_16(SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, src_width, src_height, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv),
				dst_stride_uv, dst_width, dst_height, filtering.swigValue());
	}

	public static long CanonicalFourCC(long fourcc) {
		// Passes a fourcc long to the native side and returns its long result.
		return yuvJNI.CanonicalFourCC(fourcc);
	}

	// 仿射变换
	public static void I420AffineTransform(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int src_width, int src_height, float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v,
			int dst_stride_v, int dst_width, int dst_height) {
		// matrix is a Java float array forwarded directly; the method is void, so no status comes
		// back.
		yuvJNI.I420AffineTransform(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u,
				dst_stride_u, dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void NV12ToI420AffineTransform(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height,
			float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int dst_width,
			int dst_height) {
		// NV12 source with the same matrix and void result as I420AffineTransform.
		yuvJNI.NV12ToI420AffineTransform(src_y, src_stride_y, src_uv, src_stride_uv, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u, dst_stride_u,
				dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void ARGBAffineTransform(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] matrix, ByteBuffer dst_argb,
			int dst_stride_argb, int dst_width, int dst_height) {
		// Single four-byte plane with the same float matrix.
		yuvJNI.ARGBAffineTransform(src_argb, src_stride_argb, src_width, src_height, matrix, dst_argb, dst_stride_argb, dst_width, dst_height);
	}

	public static void I420AffineTransformF(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int src_width, int src_height, float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v,
			int dst_stride_v, int dst_width, int dst_height) {
		// Same parameters as I420AffineTransform, different native entry point.
		yuvJNI.I420AffineTransformF(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u,
				dst_stride_u, dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void NV12ToI420AffineTransformF(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height,
			float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int dst_width,
			int dst_height) {
		// Same parameters as NV12ToI420AffineTransform, different native entry point.
		yuvJNI.NV12ToI420AffineTransformF(src_y, src_stride_y, src_uv, src_stride_uv, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u, dst_stride_u,
				dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void ARGBAffineTransformF(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] matrix, ByteBuffer dst_argb,
			int dst_stride_argb, int dst_width, int dst_height) {
		// Same parameters as ARGBAffineTransform, different native entry point.
		yuvJNI.ARGBAffineTransformF(src_argb, src_stride_argb, src_width, src_height, matrix, dst_argb, dst_stride_argb, dst_width, dst_height);
	}

	public static int Android420Type(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int width) {
		// Takes the three plane buffers with strides and only a width, no height, and returns the
		// native int.
		return yuvJNI.Android420Type(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, width);
	}

	/**
	* 将 UV 分开
	* @param src_uv UV 数据
	* @param src_stride_uv UV stride
	* @param dst_u  U
	* @param dst_stride_u U stride
	* @param dst_v V
	* @param dst_stride_v V stride
	* @param width 宽度
	* @param height 高度
	*/
	public static void SplitMirrorUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
		// void: no status is returned for the split.
		yuvJNI.SplitMirrorUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
	}

}
