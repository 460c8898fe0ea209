package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Static wrappers that forward pixel-format conversion, plane copy and CPU feature calls to the
 * native layer.
 */
public class yuv implements yuvConstants {

/**
 * Each int-returning wrapper passes on the native status unchanged. Strides are bytes per row and
 * may exceed the row width. A 640x480 ARGB source needs a stride of at least 640*4 = 2560.
 */
public static int ARGBToNV12(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    // NV12 output is a full-size Y plane plus one interleaved U,V plane at half size in both
    // directions, rounded up. For 641x481 that is 321 pairs (642 bytes) per row over 241 rows.
    return yuvJNI.ARGBToNV12(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Same layout as NV12, but each chroma pair is stored V first, so the buffer is named dst_vu.
   */
  public static int ARGBToNV21(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.ARGBToNV21(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  public static int ABGRToNV12(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.ABGRToNV12(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  public static int ABGRToNV21(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.ABGRToNV21(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  /**
   * YUY2 packs two pixels into four bytes, so dst_stride_yuy2 must be at least width*2.
   */
  public static int ARGBToYUY2(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_yuy2, int dst_stride_yuy2, int width, int height) {
    return yuvJNI.ARGBToYUY2(src_argb, src_stride_argb, dst_yuy2, dst_stride_yuy2, width, height);
  }

  /**
   * UYVY has the same size rules as YUY2 and differs only in byte order within each four-byte
   * group.
   */
  public static int ARGBToUYVY(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_uyvy, int dst_stride_uyvy, int width, int height) {
    return yuvJNI.ARGBToUYVY(src_argb, src_stride_argb, dst_uyvy, dst_stride_uyvy, width, height);
  }

  /**
   * RAW rows hold three bytes per pixel, so a 640-wide source needs a stride of at least 1920.
   */
  public static int RAWToJNV21(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.RAWToJNV21(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  /**
   * Each kCpuHas* getter returns a single feature bit. Combine these bits for TestCpuFlag,
   * MaskCpuFlags and SetCpuFlags rather than hard-coding numbers.
   */
  public static int kCpuInitialized_get() {
    return yuvJNI.kCpuInitialized_get();
  }

  public static int kCpuHasARM_get() {
    return yuvJNI.kCpuHasARM_get();
  }

  public static int kCpuHasNEON_get() {
    return yuvJNI.kCpuHasNEON_get();
  }

  public static int kCpuHasX86_get() {
    return yuvJNI.kCpuHasX86_get();
  }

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
   * Returns the full bit set detected for this machine.
   */
  public static int InitCpuFlags() {
    return yuvJNI.InitCpuFlags();
  }

  /**
   * Nonzero only when the given bit is present in the current flag set.
   */
  public static int TestCpuFlag(int test_flag) {
    return yuvJNI.TestCpuFlag(test_flag);
  }

  /**
   * Takes the path of a cpuinfo-style text file and returns the ARM feature bits found in it, so
   * detection can be exercised without the real device file.
   */
  public static int ArmCpuCaps(String cpuinfo_name) {
    return yuvJNI.ArmCpuCaps(cpuinfo_name);
  }

  public static int MipsCpuCaps(String cpuinfo_name) {
    return yuvJNI.MipsCpuCaps(cpuinfo_name);
  }

  /**
   * Restricts which detected features the native routines may use. This affects every later call
   * in the process, not just this class.
   */
  public static int MaskCpuFlags(int enable_flags) {
    return yuvJNI.MaskCpuFlags(enable_flags);
  }

  /**
   * Replaces the flag set outright, so a value lacking a feature bit keeps the matching code path
   * off.
   */
  public static void SetCpuFlags(int flags) {
    yuvJNI.SetCpuFlags(flags);
  }

  /**
   * CPUID yields four registers. cpu_info must point at native memory with room for four ints,
   * because the result is written through that pointer.
   */
  public static void CpuId(int eax, int ecx, SWIGTYPE_p_int cpu_info) {
    yuvJNI.CpuId(eax, ecx, SWIGTYPE_p_int.getCPtr(cpu_info));
  }

  public static void CopyPlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    yuvJNI.CopyPlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
  }

  /**
   * The 16-bit variants take native pointers rather than ByteBuffers. The source and destination
   * must stay allocated for the length of the call.
   */
  public static void CopyPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height) {
    yuvJNI.CopyPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height);
  }

  /**
   * scale controls how 16-bit samples are reduced to 8 bits. Its meaning depends on the source bit
   * depth, so it must match the data.
   */
  public static void Convert16To8Plane(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int scale, int width, int height) {
    yuvJNI.Convert16To8Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, dst_y, dst_stride_y, scale, width, height);
  }

  public static void Convert8To16Plane(ByteBuffer src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int scale, int width, int height) {
    yuvJNI.Convert8To16Plane(src_y, src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, scale, width, height);
  }

  /**
   * Taking a long lets values above Integer.MAX_VALUE through to the native side without turning
   * negative.
   */
  public static void SetPlane(ByteBuffer dst_y, int dst_stride_y, int width, int height, long value) {
    yuvJNI.SetPlane(dst_y, dst_stride_y, width, height, value);
  }

  /**
   * tile_height must match the tiling of the source. A wrong value reorders rows instead of
   * failing.
   */
  public static void DetilePlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height, int tile_height) {
    yuvJNI.DetilePlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height, tile_height);
  }

  public static void DetileSplitUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height, int tile_height) {
    yuvJNI.DetileSplitUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height, tile_height);
  }

  /**
   * Splits an interleaved chroma plane into separate U and V planes. width counts pairs, not
   * bytes, so src_stride_uv must be at least width*2.
   */
  public static void SplitUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    yuvJNI.SplitUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  public static void MergeUVPlane(ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    yuvJNI.MergeUVPlane(src_u, src_stride_u, src_v, src_stride_v, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * depth is the number of significant bits per sample, for example 10 for 10-bit content.
   */
  public static void SplitUVPlane_16(SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height, int depth) {
    yuvJNI.SplitUVPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height, depth);
  }

  public static void MergeUVPlane_16(SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height, int depth) {
    yuvJNI.MergeUVPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height, depth);
  }

  /**
   * Moves depth-bit samples into the high bits of each 16-bit word. With depth 10, the value 1023
   * becomes 1023 << 6 = 65472.
   */
  public static void ConvertToMSBPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height, int depth) {
    yuvJNI.ConvertToMSBPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height, depth);
  }

  /**
   * Inverse of ConvertToMSBPlane_16. With depth 10, 65472 becomes 1023 again.
   */
  public static void ConvertToLSBPlane_16(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, int width, int height, int depth) {
    yuvJNI.ConvertToLSBPlane_16(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, width, height, depth);
  }

  public static void HalfMergeUVPlane(ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    yuvJNI.HalfMergeUVPlane(src_u, src_stride_u, src_v, src_stride_v, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Reverses the byte order of every chroma pair, turning NV12 chroma into NV21 chroma.
   */
  public static void SwapUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    yuvJNI.SwapUVPlane(src_uv, src_stride_uv, dst_vu, dst_stride_vu, width, height);
  }

  public static void SplitRGBPlane(ByteBuffer src_rgb, int src_stride_rgb, ByteBuffer dst_r, int dst_stride_r, ByteBuffer dst_g, int dst_stride_g, ByteBuffer dst_b, int dst_stride_b, int width, int height) {
    yuvJNI.SplitRGBPlane(src_rgb, src_stride_rgb, dst_r, dst_stride_r, dst_g, dst_stride_g, dst_b, dst_stride_b, width, height);
  }

  public static void MergeRGBPlane(ByteBuffer src_r, int src_stride_r, ByteBuffer src_g, int src_stride_g, ByteBuffer src_b, int src_stride_b, ByteBuffer dst_rgb, int dst_stride_rgb, int width, int height) {
    yuvJNI.MergeRGBPlane(src_r, src_stride_r, src_g, src_stride_g, src_b, src_stride_b, dst_rgb, dst_stride_rgb, width, height);
  }

  public static void SplitARGBPlane(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_r, int dst_stride_r, ByteBuffer dst_g, int dst_stride_g, ByteBuffer dst_b, int dst_stride_b, ByteBuffer dst_a, int dst_stride_a, int width, int height) {
    yuvJNI.SplitARGBPlane(src_argb, src_stride_argb, dst_r, dst_stride_r, dst_g, dst_stride_g, dst_b, dst_stride_b, dst_a, dst_stride_a, width, height);
  }

  public static void MergeARGBPlane(ByteBuffer src_r, int src_stride_r, ByteBuffer src_g, int src_stride_g, ByteBuffer src_b, int src_stride_b, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
    yuvJNI.MergeARGBPlane(src_r, src_stride_r, src_g, src_stride_g, src_b, src_stride_b, src_a, src_stride_a, dst_argb, dst_stride_argb, width, height);
  }

  /**
   * The 16-bit inputs are packed into 32 bits per pixel. Samples deeper than the 10 bits per
   * channel that fit are reduced to fit.
   */
  public static void MergeXR30Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height, int depth) {
    yuvJNI.MergeXR30Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, dst_ar30, dst_stride_ar30, width, height, depth);
  }

  public static void MergeAR64Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64, int width, int height, int depth) {
    yuvJNI.MergeAR64Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64, width, height, depth);
  }

  public static void MergeARGB16To8Plane(SWIGTYPE_p_unsigned_short src_r, int src_stride_r, SWIGTYPE_p_unsigned_short src_g, int src_stride_g, SWIGTYPE_p_unsigned_short src_b, int src_stride_b, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int depth) {
    yuvJNI.MergeARGB16To8Plane(SWIGTYPE_p_unsigned_short.getCPtr(src_r), src_stride_r, SWIGTYPE_p_unsigned_short.getCPtr(src_g), src_stride_g, SWIGTYPE_p_unsigned_short.getCPtr(src_b), src_stride_b, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, width, height, depth);
  }

  /**
   * A single-plane copy that, unlike CopyPlane, reports a status.
   */
  public static int I400ToI400(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.I400ToI400(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
  }

  /**
   * The U and V planes of I422 are half width but full height, so for width 641 each chroma row
   * holds 321 bytes.
   */
  public static int I422Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I422Copy(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  /**
   * In I444 all three planes have the full width and height.
   */
  public static int I444Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I444Copy(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  public static int I210Copy(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I210Copy(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
  }

  public static int NV12Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.NV12Copy(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  public static int NV21Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.NV21Copy(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
  }

  public static int YUY2ToI422(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.YUY2ToI422(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  public static int UYVYToI422(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.UYVYToI422(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
  }

  public static int YUY2ToNV12(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.YUY2ToNV12(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  public static int UYVYToNV12(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.UYVYToNV12(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * The Y plane is copied as-is. Only the chroma pairs are swapped from VU to UV order.
   */
  public static int NV21ToNV12(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.NV21ToNV12(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
  }

  /**
   * Keeps only the luma bytes of YUY2, so dst_stride_y needs only width bytes per row.
   */
  public static int YUY2ToY(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.YUY2ToY(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, width, height);
  }

}
