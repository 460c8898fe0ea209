package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Static entry points that pass every argument unchanged to yuvJNI. No argument is checked on the
 * Java side, and each method returns the native result as is. Implementing yuvConstants makes its
 * constants usable here without qualification.
 */
public class yuv implements yuvConstants {

    //
    // Convert biplanar YUV to I420.
    //
    public static int NV12ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // NV12 keeps U and V interleaved in one plane at half width and half height, rounded up.
        // For width 640 and height 480, src_uv holds 320 pairs, or 640 bytes, per row over 240
        // rows. The I420 U and V planes each get 320 bytes per row and 240 rows.
        return yuvJNI.NV12ToI420(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /**
     * Same as NV12ToI420, except the interleaved plane stores V before U. The U and V output
     * planes are written the same way.
     */
    public static int NV21ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_vu, int src_stride_vu, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.NV21ToI420(src_y, src_stride_y, src_vu, src_stride_vu, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    // Convert biplanar YUV to a biplanar format with full-resolution chroma.
    //
    public static int NV12ToNV24(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        // NV24 keeps one UV pair per pixel, so dst_uv needs 2*width bytes per row and height rows.
        // Width 640 gives 1280 bytes per row.
        return yuvJNI.NV12ToNV24(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * NV16 chroma is half width but full height, so only the horizontal chroma is doubled. src_uv
     * has height rows.
     */
    public static int NV16ToNV24(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.NV16ToNV24(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * P010 and P410 carry 16-bit samples behind native pointers. getCPtr hands over the raw
     * addresses, so this memory is not a Java array or buffer and must stay valid for the whole
     * call.
     */
    public static int P010ToP410(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.P010ToP410(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height);
    }

    /**
     * P210 differs from P010 only in having chroma at full height.
     */
    public static int P210ToP410(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, SWIGTYPE_p_unsigned_short dst_uv, int dst_stride_uv, int width, int height) {
        return yuvJNI.P210ToP410(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv), dst_stride_uv, width, height);
    }

    //
    //  Convert YUY2 to I420.
    //
    public static int YUY2ToI420(ByteBuffer src_yuy2, int src_stride_yuy2, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // YUY2 packs two pixels into four bytes as Y0 U Y1 V, so a tightly packed source row is
        // 2*width bytes. Width 640 gives 1280.
        return yuvJNI.YUY2ToI420(src_yuy2, src_stride_yuy2, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    //  Convert UYVY to I420.
    //
    public static int UYVYToI420(ByteBuffer src_uyvy, int src_stride_uyvy, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // UYVY uses the same four-byte pairs with chroma first, as U Y0 V Y1.
        return yuvJNI.UYVYToI420(src_uyvy, src_stride_uyvy, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /*
     * Convert AYUV to NV12.
     */
    public static int AYUVToNV12(ByteBuffer src_ayuv, int src_stride_ayuv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
        // AYUV has four bytes per pixel. The alpha byte is not carried into NV12, and chroma is
        // reduced to one UV pair per 2x2 block.
        return yuvJNI.AYUVToNV12(src_ayuv, src_stride_ayuv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
    }

    /**
     * Convert AYUV to NV21.
     */
    public static int AYUVToNV21(ByteBuffer src_ayuv, int src_stride_ayuv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_vu, int dst_stride_vu, int width, int height) {
        // Same as AYUVToNV12, with V before U in dst_vu.
        return yuvJNI.AYUVToNV21(src_ayuv, src_stride_ayuv, dst_y, dst_stride_y, dst_vu, dst_stride_vu, width, height);
    }

    /* Convert Android420 (separate u and v planes with a pixel stride) to I420. */
    public static int Android420ToI420(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // src_pixel_stride_uv is the byte distance between neighbouring chroma samples. It is 1
        // for separate U and V planes, and 2 when src_u and src_v are views into one interleaved
        // plane, as in Android YUV_420_888 images.
        return yuvJNI.Android420ToI420(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_pixel_stride_uv, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    //
    // Convert RGB formats to I420.
    //
    public static int ARGBToI420(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // libyuv names packed formats by 32-bit word order, so ARGB bytes sit in memory as B, G,
        // R, A. At 4 bytes per pixel, width 640 needs a stride of 2560.
        return yuvJNI.ARGBToI420(src_argb, src_stride_argb, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int BGRAToI420(ByteBuffer src_bgra, int src_stride_bgra, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.BGRAToI420(src_bgra, src_stride_bgra, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /**
     * BGRA, ABGR and RGBA follow the same word-order naming. For example, ABGR is R, G, B, A in
     * memory.
     */
    public static int ABGRToI420(ByteBuffer src_abgr, int src_stride_abgr, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.ABGRToI420(src_abgr, src_stride_abgr, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RGBAToI420(ByteBuffer src_rgba, int src_stride_rgba, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.RGBAToI420(src_rgba, src_stride_rgba, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RGB24 to I420. */
    public static int RGB24ToI420(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // RGB24 uses 3 bytes per pixel stored as B, G, R, so width 640 needs 1920 bytes per row.
        return yuvJNI.RGB24ToI420(src_rgb24, src_stride_rgb24, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /**
     * J420 uses full-range JPEG coefficients, so Y spans 0 to 255 instead of the 16 to 235 of
     * I420.
     */
    public static int RGB24ToJ420(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.RGB24ToJ420(src_rgb24, src_stride_rgb24, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /**
     * RAW uses 3 bytes per pixel in R, G, B order, the reverse of RGB24.
     */
    public static int RAWToI420(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.RAWToI420(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RAW to J420. */
    public static int RAWToJ420(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.RAWToJ420(src_raw, src_stride_raw, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    /* Convert RGB565 to I420. */
    public static int RGB565ToI420(ByteBuffer src_rgb565, int src_stride_rgb565, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        // RGB565, ARGB1555 and ARGB4444 take 2 bytes per pixel, so width 640 needs 1280 bytes per
        // row.
        return yuvJNI.RGB565ToI420(src_rgb565, src_stride_rgb565, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int ARGB1555ToI420(ByteBuffer src_argb1555, int src_stride_argb1555, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.ARGB1555ToI420(src_argb1555, src_stride_argb1555, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int ARGB4444ToI420(ByteBuffer src_argb4444, int src_stride_argb4444, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
        return yuvJNI.ARGB4444ToI420(src_argb4444, src_stride_argb4444, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
    }

    public static int RGB24ToJ400(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
        // Writes only a full-range luma plane with no chroma output, so dst_yj needs width bytes
        // per row.
        return yuvJNI.RGB24ToJ400(src_rgb24, src_stride_rgb24, dst_yj, dst_stride_yj, width, height);
    }

    public static int RAWToJ400(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_yj, int dst_stride_yj, int width, int height) {
        return yuvJNI.RAWToJ400(src_raw, src_stride_raw, dst_yj, dst_stride_yj, width, height);
    }

    /**
     * Convert camera sample to I420 with cropping and rotation.
     */
    public static int ConvertToI420(ByteBuffer sample, long sample_size, ByteBuffer y, int y_stride, ByteBuffer u, int u_stride, ByteBuffer v, int v_stride, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, RotationModeEnum rotation, long fourcc) {
        // rotation is passed as its swigValue() integer. fourcc and sample_size are longs so that
        // unsigned native values above 2^31-1 stay positive in Java. Destination planes must fit
        // crop_width by crop_height, with the two exchanged when the rotation is a quarter turn.
        return yuvJNI.ConvertToI420(sample, sample_size, y, y_stride, u, u_stride, v, v_stride, crop_x, crop_y, src_width, src_height, crop_width, crop_height, rotation.swigValue(), fourcc);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuvI601Constants_get() {
        long cPtr = yuvJNI.kYuvI601Constants_get();
        // A zero native address becomes null rather than a wrapper around address 0. Each call
        // builds a new wrapper object, so two results for the same table are not ==. Compare them
        // by their native address instead.
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuvJPEGConstants_get() {
        long cPtr = yuvJNI.kYuvJPEGConstants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuvH709Constants_get() {
        long cPtr = yuvJNI.kYuvH709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuvF709Constants_get() {
        long cPtr = yuvJNI.kYuvF709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuv2020Constants_get() {
        long cPtr = yuvJNI.kYuv2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYuvV2020Constants_get() {
        long cPtr = yuvJNI.kYuvV2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvuI601Constants_get() {
        long cPtr = yuvJNI.kYvuI601Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvuJPEGConstants_get() {
        long cPtr = yuvJNI.kYvuJPEGConstants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvuH709Constants_get() {
        long cPtr = yuvJNI.kYvuH709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvuF709Constants_get() {
        long cPtr = yuvJNI.kYvuF709Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvu2020Constants_get() {
        long cPtr = yuvJNI.kYvu2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static SWIGTYPE_p_libyuv__YuvConstants kYvuV2020Constants_get() {
        long cPtr = yuvJNI.kYvuV2020Constants_get();
        return (cPtr == 0) ? null : new SWIGTYPE_p_libyuv__YuvConstants(cPtr, false);
    }

    public static int ARGBCopy(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // Source and destination strides may differ, so padded rows can be copied into packed ones
        // and back. Each row carries 4*width bytes.
        return yuvJNI.ARGBCopy(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I420 to ARGB.
    public static int I420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.I420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I420 to ABGR.
    public static int I420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.I420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J420 to ARGB.
    public static int J420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // J variants read full-range YUV with JPEG coefficients. Feeding them limited-range I420
        // data shifts contrast.
        return yuvJNI.J420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J420 to ABGR.
    public static int J420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.J420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert H420 to ARGB.
    public static int H420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // H variants use BT.709 coefficients with limited range.
        return yuvJNI.H420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert H420 to ABGR.
    public static int H420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.H420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert U420 to ARGB.
    public static int U420ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // U variants use BT.2020 coefficients with limited range.
        return yuvJNI.U420ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert U420 to ABGR.
    public static int U420ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.U420ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert I422 to ARGB.
    public static int I422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // I422 chroma planes have (width+1)/2 columns and full height, so src_u and src_v have
        // height rows, not half.
        return yuvJNI.I422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I422 to ABGR.
    public static int I422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.I422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J422 to ARGB.
    public static int J422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.J422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J422 to ABGR.
    public static int J422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.J422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert H422 to ARGB.
    public static int H422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.H422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert H422 to ABGR.
    public static int H422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.H422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert U422 to ARGB.
    public static int U422ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.U422ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert U422 to ABGR.
    public static int U422ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.U422ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert I444 to ARGB.
    public static int I444ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        // I444 chroma planes match the luma plane in width and height, so U and V strides are at
        // least width.
        return yuvJNI.I444ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert I444 to ABGR.
    public static int I444ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.I444ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

    // Convert J444 to ARGB.
    public static int J444ToARGB(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
        return yuvJNI.J444ToARGB(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_argb, dst_stride_argb, width, height);
    }

    // Convert J444 to ABGR.
    public static int J444ToABGR(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height) {
        return yuvJNI.J444ToABGR(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_abgr, dst_stride_abgr, width, height);
    }

}
