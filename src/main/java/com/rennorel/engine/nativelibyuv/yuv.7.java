package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Static pass-through layer over yuvJNI. Each method turns its wrapper and enum arguments into raw
 * values and forwards everything else in the same order, with no checks on the Java side. The int
 * each method returns is the native result, unchanged.
 */
public class yuv implements yuvConstants {
/**
 * filter.swigValue() is evaluated while the argument list is built, so a null filter throws
 * NullPointerException in Java and nothing is written to dst_ar30. Strides, width and height are
 * all int, so a reordered argument still compiles; keep the order identical to
 * yuvJNI.I010ToAR30MatrixFilter.
 */
public static int I010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int I210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int I010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int I210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.I210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * attenuate is an int passed straight through, so any value reaches the native side, not just 0 or
 * 1. src_a and its stride sit between the chroma planes and the destination; swapping them with
 * dst_argb and its stride would still compile.
 */
public static int I420AlphaToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I420AlphaToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

public static int I422AlphaToARGBMatrixFilter(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I422AlphaToARGBMatrixFilter(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_a, src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

/**
 * Every source plane, including src_a, is a 16-bit pointer wrapper, while dst_argb stays a
 * ByteBuffer. Only the native addresses from getCPtr reach yuvJNI, so the Java side cannot see how
 * large these planes are.
 */
public static int I010AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I010AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

public static int I210AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_u, int src_stride_u, SWIGTYPE_p_unsigned_short src_v, int src_stride_v, SWIGTYPE_p_unsigned_short src_a, int src_stride_a, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, int attenuate, FilterModeEnum filter) {
    return yuvJNI.I210AlphaToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_u), src_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(src_v), src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(src_a), src_stride_a, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, attenuate, filter.swigValue());
}

// P010/P210 variants
public static int P010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.P010ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.P210ToARGBMatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_argb, dst_stride_argb, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.P010ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

public static int P210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, ByteBuffer dst_ar30, int dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants yuvconstants, int width, int height, FilterModeEnum filter) {
    return yuvJNI.P210ToAR30MatrixFilter(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, dst_ar30, dst_stride_ar30, SWIGTYPE_p_libyuv__YuvConstants.getCPtr(yuvconstants), width, height, filter.swigValue());
}

/**
 * rotation.swigValue() runs before the native call, so a null rotation fails in Java before any
 * conversion starts. sample_size and format are long while strides, offsets and sizes are int;
 * changing either kind alters the yuvJNI signature these values must match.
 */
public static int ConvertToARGB(ByteBuffer sample, long sample_size, ByteBuffer crop_argb, int argb_stride, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, RotationModeEnum rotation, long format) {
    return yuvJNI.ConvertToARGB(sample, sample_size, crop_argb, argb_stride, crop_x, crop_y, src_width, src_height, crop_width, crop_height, rotation.swigValue(), format);
}

/**
 * The source planes are ByteBuffers, but the destination planes are unsigned 16-bit pointer
 * wrappers, so dst_y, dst_u and dst_v cannot be plain ByteBuffers here. Only their native
 * addresses are forwarded.
 */
public static int I420ToI010(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI010(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
}

public static int I420ToI012(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_u, int dst_stride_u, SWIGTYPE_p_unsigned_short dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI012(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_u), dst_stride_u, SWIGTYPE_p_unsigned_short.getCPtr(dst_v), dst_stride_v, width, height);
}

public static int I420ToI422(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.I420ToI422(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * Only a single plane is passed, so there are no chroma arguments to keep in order.
 */
public static int I400Copy(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.I400Copy(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
}

/**
 * The destination has one combined chroma plane, dst_uv, fed from the separate src_u and src_v
 * planes. The argument order must match yuvJNI.I420ToNV12.
 */
public static int I420ToNV12(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
    return yuvJNI.I420ToNV12(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
}

/**
 * This mirrors I420ToNV12 but names the combined destination dst_vu. Keep the source order u then
 * v as it stands, because yuvJNI receives the same order.
 */
public static int I420ToNV21(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
    return yuvJNI.I420ToNV21(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
}

/**
 * The whole output goes to one packed dst_frame with a single stride, so no separate destination
 * planes are passed.
 */
public static int I420ToYUY2(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_frame, int dst_stride_frame, int width, int height) {
    return yuvJNI.I420ToYUY2(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_frame, dst_stride_frame, width, height);
}

public static int I420ToUYVY(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_frame, int dst_stride_frame, int width, int height) {
    return yuvJNI.I420ToUYVY(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_frame, dst_stride_frame, width, height);
}

/**
 * format is a long while every size and stride is an int. It is forwarded unchanged and is not
 * checked here.
 */
public static int ConvertFromI420(ByteBuffer y, int y_stride, ByteBuffer u, int u_stride, ByteBuffer v, int v_stride, ByteBuffer dst_sample, int dst_sample_stride, int width, int height, long format) {
    return yuvJNI.ConvertFromI420(y, y_stride, u, u_stride, v, v_stride, dst_sample, dst_sample_stride, width, height, format);
}

public static int ARGBToBGRA(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_bgra, int dst_stride_bgra, int width, int height) {
    return yuvJNI.ARGBToBGRA(src_argb, src_stride_argb, dst_bgra, dst_stride_bgra, width, height);
}

public static int ARGBToABGR(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
    return yuvJNI.ARGBToABGR(src_argb, src_stride_argb, dst_abgr, dst_stride_abgr, width, height);
}

public static int ARGBToRGBA(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height) {
    return yuvJNI.ARGBToRGBA(src_argb, src_stride_argb, dst_rgba, dst_stride_rgba, width, height);
}

public static int ABGRToAR30(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height) {
    return yuvJNI.ABGRToAR30(src_abgr, src_stride_abgr, dst_ar30, dst_stride_ar30, width, height);
}

public static int ARGBToAR30(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height) {
    return yuvJNI.ARGBToAR30(src_argb, src_stride_argb, dst_ar30, dst_stride_ar30, width, height);
}

public static int ARGBToRGB24(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
    return yuvJNI.ARGBToRGB24(src_argb, src_stride_argb, dst_rgb24, dst_stride_rgb24, width, height);
}

public static int ARGBToRAW(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_raw, int dst_stride_raw, int width, int height) {
    return yuvJNI.ARGBToRAW(src_argb, src_stride_argb, dst_raw, dst_stride_raw, width, height);
}

public static int ARGBToRGB565(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height) {
    return yuvJNI.ARGBToRGB565(src_argb, src_stride_argb, dst_rgb565, dst_stride_rgb565, width, height);
}

/**
 * dither4x4 is forwarded as given. Its size and contents are not checked in Java.
 */
public static int ARGBToRGB565Dither(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_rgb565, int dst_stride_rgb565, ByteBuffer dither4x4, int width, int height) {
    return yuvJNI.ARGBToRGB565Dither(src_argb, src_stride_argb, dst_rgb565, dst_stride_rgb565, dither4x4, width, height);
}

public static int ARGBToARGB1555(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb1555, int dst_stride_argb1555, int width, int height) {
    return yuvJNI.ARGBToARGB1555(src_argb, src_stride_argb, dst_argb1555, dst_stride_argb1555, width, height);
}

public static int ARGBToARGB4444(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb4444, int dst_stride_argb4444, int width, int height) {
    return yuvJNI.ARGBToARGB4444(src_argb, src_stride_argb, dst_argb4444, dst_stride_argb4444, width, height);
}

public static int ARGBToI444(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.ARGBToI444(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * dst_ar64 is handed over as a native address of unsigned 16-bit elements, not as a ByteBuffer, so
 * this layer never sees its capacity.
 */
public static int ARGBToAR64(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64, int width, int height) {
    return yuvJNI.ARGBToAR64(src_argb, src_stride_argb, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64, width, height);
}

public static int ARGBToAB64(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_unsigned_short dst_ab64, int dst_stride_ab64, int width, int height) {
    return yuvJNI.ARGBToAB64(src_argb, src_stride_argb, SWIGTYPE_p_unsigned_short.getCPtr(dst_ab64), dst_stride_ab64, width, height);
}

public static int ARGBToI422(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
    return yuvJNI.ARGBToI422(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
}

/**
 * The three destination planes and their strides are forwarded in the order y, u, v, the same as
 * ARGBToI422.
 */
public static int ARGBToJ420(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y_jsimd, int dst_stride_y_jsimd, ByteBuffer dst_u_jsimd, int dst_stride_u_jsimd, ByteBuffer dst_v_jsimd, int dst_stride_v_jsimd, int width, int height) {
    return yuvJNI.ARGBToJ420(src_argb, src_stride_argb, dst_y_jsimd, dst_stride_y_jsimd, dst_u_jsimd, dst_stride_u_jsimd, dst_v_jsimd, dst_stride_v_jsimd, width, height);
}

public static int ARGBToJ422(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y_jsimd, int dst_stride_y_jsimd, ByteBuffer dst_u_jsimd, int dst_stride_u_jsimd, ByteBuffer dst_v_jsimd, int dst_stride_v_jsimd, int width, int height) {
    return yuvJNI.ARGBToJ422(src_argb, src_stride_argb, dst_y_jsimd, dst_stride_y_jsimd, dst_u_jsimd, dst_stride_u_jsimd, dst_v_jsimd, dst_stride_v_jsimd, width, height);
}

public static int ARGBToJ400(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
    return yuvJNI.ARGBToJ400(src_argb, src_stride_argb, dst_yj, dst_stride_yj, width, height);
}

public static int RGBAToJ400(ByteBuffer src_rgba, int src_stride_rgba, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
    return yuvJNI.RGBAToJ400(src_rgba, src_stride_rgba, dst_yj, dst_stride_yj, width, height);
}

public static int ARGBToI400(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
    return yuvJNI.ARGBToI400(src_argb, src_stride_argb, dst_y, dst_stride_y, width, height);
}

}
