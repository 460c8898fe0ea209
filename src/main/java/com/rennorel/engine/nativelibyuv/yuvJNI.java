/*
 * Exposes the libyuv image routines to Java as static native methods: pixel format conversion,
 * scaling, rotation, blending, frame comparison and CPU feature control. It also has getters that
 * take no arguments and return the library's constants. The static initializer first asks the JVM
 * to load the yuv_jni library from the library path. If that fails, it copies a build for the
 * current OS and architecture out of the classpath into a temp file and loads that instead. No
 * Java state is kept and every method is native, so callers supply all buffers, strides and sizes.
 * Pixel data travels either in ByteBuffer arguments or as long values holding native addresses.
 * The FourCC, rotation, filter, colour-matrix and CPU-flag getters supply the int and long
 * arguments that the conversion calls expect.
 */
package com.rennorel.engine.nativelibyuv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Objects;

/**
 * All members are static, so the class is never instantiated. The JVM runs its static initializer
 * on the first call to any member, which means the native library must load before even the first
 * constant getter returns. Where a long stands in for a pixel buffer, it is a raw native address
 * that Java cannot bounds-check. The caller must own that memory for the whole call and size it
 * for the given stride and height.
 */
@SuppressWarnings("ALL")
public class yuvJNI {
    /**
     * Returns the version number built into the loaded native library. Each native method is
     * linked on its own, so a library built from an older release can load fine and then throw
     * UnsatisfiedLinkError on the first call to a function it lacks. Comparing this value at
     * startup surfaces such a mismatch before any conversion runs.
     */
    public static final native int LIBYUV_VERSION_get();

    /**
     * LIBYUV_FALSE and LIBYUV_TRUE are the library's 0 and 1 boolean values. Int parameters that
     * act as on/off flags, such as attenuate in the alpha conversions or interpolate in Scale,
     * take these values.
     */
    public static final native int LIBYUV_FALSE_get();

    public static final native int LIBYUV_TRUE_get();

    /**
     * Each FOURCC getter returns a four-character format code packed little-endian into an int,
     * first character in the low byte. For "I420" that is 0x49 | 0x34 << 8 | 0x32 << 16 | 0x30 <<
     * 24 = 0x30323449. The conversion entry points take the code as a long, so widen it with value
     * & 0xFFFFFFFFL. FOURCC_ANY has every bit set and comes back as -1, and a plain widening would
     * turn it into -1L rather than 0xFFFFFFFF.
     */
    public static final native int FOURCC_ANY_get();

    /**
     * M420 keeps a whole 4:2:0 frame in one buffer, repeating two rows of luma and then one row of
     * interleaved chroma pairs. It is taken as input through the FourCC-driven ConvertToI420 and
     * ConvertToARGB.
     */
    public static final native int FOURCC_M420_get();

    /**
     * YV12 has the same 4:2:0 planes as I420 but stores the V plane before U. Passing the V buffer
     * where an I420 function expects U, and U where it expects V, handles YV12 without a copy.
     */
    public static final native int FOURCC_YV12_get();

    /**
     * H420 is I420 labelled with BT.709 limited-range colour. The byte layout is identical to
     * I420; only the YUV-to-RGB matrix chosen during conversion differs.
     */
    public static final native int FOURCC_H420_get();

    /**
     * In I420 the Y plane is full size and the U and V planes are each (width + 1) / 2 by (height
     * + 1) / 2. For 640x480 that is 307200 luma bytes and two 76800-byte chroma planes.
     */
    public static final native int FOURCC_I420_get();

    /**
     * IYUV and YU12 are aliases of I420. CanonicalFourCC rewrites aliases to the base code, so
     * code that switches on a format needs only the canonical case.
     */
    public static final native int FOURCC_IYUV_get();

    /**
     * The J codes (J420, J422, J444, J400) mark full-range samples, where luma spans 0 to 255
     * instead of 16 to 235. The same bytes therefore give different RGB depending on which code or
     * matrix is used to convert them.
     */
    public static final native int FOURCC_J420_get();

    public static final native int FOURCC_J422_get();

    public static final native int FOURCC_J444_get();

    public static final native int FOURCC_J400_get();

    /**
     * F codes pair full range with BT.709, U codes pair limited range with BT.2020, and H codes
     * pair limited range with BT.709. They correspond to the F709, 2020 and H709 entries of the
     * kYuv...Constants matrices used by the Matrix conversions.
     */
    public static final native int FOURCC_F420_get();

    public static final native int FOURCC_U420_get();

    public static final native int FOURCC_F422_get();

    public static final native int FOURCC_F444_get();

    public static final native int FOURCC_H422_get();

    public static final native int FOURCC_H444_get();

    public static final native int FOURCC_U444_get();

    /**
     * H010, U010, I010, H210, U210 and I210 keep 10-bit samples in the low bits of 16-bit words,
     * in three separate planes. Their conversion functions therefore take native addresses as long
     * rather than ByteBuffers.
     */
    public static final native int FOURCC_H010_get();

    public static final native int FOURCC_U010_get();

    public static final native int FOURCC_H210_get();

    public static final native int FOURCC_U210_get();

    /**
     * P010 and P210 keep each 10-bit sample in the upper bits of a 16-bit word, with chroma
     * interleaved in a second plane. They are the 16-bit counterparts of NV12 and of the 4:2:2
     * two-plane layout.
     */
    public static final native int FOURCC_P010_get();

    public static final native int FOURCC_P210_get();

    /**
     * I400 and J400 hold luma only. Converting them to colour fills chroma with the neutral
     * midpoint, so the result is grey.
     */
    public static final native int FOURCC_I400_get();

    public static final native int FOURCC_I010_get();

    public static final native int FOURCC_I210_get();

    /**
     * NV21 and NV12 both have a full-size Y plane followed by one half-height plane of interleaved
     * chroma pairs. NV12 orders each pair U then V, and NV21 orders it V then U. For 640x480 the
     * chroma plane is 240 rows of 640 bytes, which is 320 pairs per row.
     */
    public static final native int FOURCC_NV21_get();

    public static final native int FOURCC_NV12_get();

    /**
     * YUY2 packs two pixels into four bytes as Y0 U Y1 V, and UYVY packs them as U Y0 V Y1, with
     * the chroma shared by both pixels. A row of width w therefore needs 2 * w bytes.
     */
    public static final native int FOURCC_YUY2_get();

    /**
     * CanonicalFourCC maps YUVS to YUY2, and maps 2VUY and HDYC to UYVY.
     */
    public static final native int FOURCC_YUVS_get();

    public static final native int FOURCC_UYVY_get();

    public static final native int FOURCC_HDYC_get();

    public static final native int FOURCC_2VUY_get();

    /**
     * BGGR, RGGB, GBRG and GRBG give the colour order of each 2x2 cell in a Bayer mosaic, with one
     * 8-bit sample per pixel. BA81 canonicalises to BGGR.
     */
    public static final native int FOURCC_BGGR_get();

    public static final native int FOURCC_RGGB_get();

    public static final native int FOURCC_GBRG_get();

    public static final native int FOURCC_GRBG_get();

    /**
     * YU16 and YU24 canonicalise to I422 and I444. YV16 and YV24 are those layouts with the V
     * plane ahead of U.
     */
    public static final native int FOURCC_YU16_get();

    public static final native int FOURCC_YV16_get();

    public static final native int FOURCC_YU24_get();

    public static final native int FOURCC_YV24_get();

    public static final native int FOURCC_YU12_get();

    public static final native int FOURCC_U422_get();

    public static final native int FOURCC_I411_get();

    public static final native int FOURCC_I422_get();

    public static final native int FOURCC_I444_get();

    /**
     * MJPG and JPEG describe compressed data rather than a pixel layout, and CanonicalFourCC maps
     * JPEG and DMB1 to MJPG. A compressed frame has no fixed bytes-per-pixel size.
     */
    public static final native int FOURCC_MJPG_get();

    public static final native int FOURCC_H264_get();

    public static final native int FOURCC_DMB1_get();

    /**
     * RAW stores each pixel as three bytes in memory order R, G, B, while 24BG stores B, G, R.
     * RGB3 and CM24 canonicalise to RAW, and BGR3 to 24BG.
     */
    public static final native int FOURCC_RAW_get();

    public static final native int FOURCC_BA81_get();

    public static final native int FOURCC_RGB3_get();

    public static final native int FOURCC_BGR3_get();

    /**
     * CM32 canonicalises to BGRA. L555 and 5551 canonicalise to the 16-bit 1-5-5-5 code RGBO, and
     * L565 to the 5-6-5 code RGBP.
     */
    public static final native int FOURCC_CM32_get();

    public static final native int FOURCC_CM24_get();

    public static final native int FOURCC_L555_get();

    public static final native int FOURCC_L565_get();

    public static final native int FOURCC_5551_get();

    public static final native int FOURCC_24BG_get();

    /**
     * AR64 and AB64 hold four 16-bit channels per pixel, eight bytes in all. For that reason their
     * conversion functions take native addresses as long.
     */
    public static final native int FOURCC_AR64_get();

    public static final native int FOURCC_AB64_get();

    /**
     * The 32-bit RGB codes name the channel order of a little-endian word. ARGB therefore lies in
     * memory as B, G, R, A, and ABGR as R, G, B, A, so reading an ARGB ByteBuffer byte by byte
     * yields blue first.
     */
    public static final native int FOURCC_ARGB_get();

    public static final native int FOURCC_BGRA_get();

    public static final native int FOURCC_ABGR_get();

    public static final native int FOURCC_RGBA_get();

    /**
     * AR30 and AB30 pack a 2-bit alpha and three 10-bit colour channels into one 32-bit word. AR30
     * keeps blue in the low ten bits and AB30 keeps red there.
     */
    public static final native int FOURCC_AR30_get();

    public static final native int FOURCC_AB30_get();

    public static final native int FOURCC_RGBP_get();

    public static final native int FOURCC_RGBO_get();

    public static final native int FOURCC_R444_get();

    public static final native int FOURCC_F010_get();

    public static final native int FOURCC_F210_get();

    public static final native int FOURCC_JPEG_get();

    public static final native int FOURCC_Q420_get();

    /**
     * YUYV canonicalises to YUY2.
     */
    public static final native int FOURCC_YUYV_get();

    /**
     * Each FOURCC_BPP getter gives the average bits per pixel of the matching format, which sizes
     * a frame as width * height * bpp / 8. At 12 bits per pixel a 640x480 frame takes 640 * 480 *
     * 12 / 8 = 460800 bytes.
     */
    public static final native int FOURCC_BPP_M420_get();

    public static final native int FOURCC_BPP_YV12_get();

    public static final native int FOURCC_BPP_YV16_get();

    public static final native int FOURCC_BPP_YV24_get();

    public static final native int FOURCC_BPP_H420_get();

    public static final native int FOURCC_BPP_IYUV_get();

    public static final native int FOURCC_BPP_I420_get();

    public static final native int FOURCC_BPP_J420_get();

    public static final native int FOURCC_BPP_J400_get();

    public static final native int FOURCC_BPP_YU12_get();

    public static final native int FOURCC_BPP_YU16_get();

    public static final native int FOURCC_BPP_YU24_get();

    public static final native int FOURCC_BPP_NV12_get();

    public static final native int FOURCC_BPP_NV21_get();

    /**
     * P010 uses 16-bit samples at 1.5 samples per pixel, which is 24 bits per pixel. A 640x480
     * frame is 640 * 480 * 24 / 8 = 921600 bytes.
     */
    public static final native int FOURCC_BPP_P010_get();

    public static final native int FOURCC_BPP_P210_get();

    /**
     * The compressed codes report 0 here, so no frame size can be derived from them. ConvertToI420
     * and ConvertToARGB take the real byte count through sample_size instead.
     */
    public static final native int FOURCC_BPP_MJPG_get();

    public static final native int FOURCC_BPP_H264_get();

    public static final native int FOURCC_BPP_DMB1_get();

    public static final native int FOURCC_BPP_RAW_get();

    public static final native int FOURCC_BPP_JPEG_get();

    public static final native int FOURCC_BPP_BA81_get();

    public static final native int FOURCC_BPP_RGB3_get();

    public static final native int FOURCC_BPP_BGR3_get();

    public static final native int FOURCC_BPP_CM32_get();

    public static final native int FOURCC_BPP_CM24_get();

    public static final native int FOURCC_BPP_2VUY_get();

    public static final native int FOURCC_BPP_HDYC_get();

    public static final native int FOURCC_BPP_H010_get();

    public static final native int FOURCC_BPP_H210_get();

    public static final native int FOURCC_BPP_I400_get();

    public static final native int FOURCC_BPP_I411_get();

    public static final native int FOURCC_BPP_I010_get();

    public static final native int FOURCC_BPP_I210_get();

    public static final native int FOURCC_BPP_AB30_get();

    public static final native int FOURCC_BPP_AB64_get();

    public static final native int FOURCC_BPP_ABGR_get();

    public static final native int FOURCC_BPP_AR30_get();

    public static final native int FOURCC_BPP_AR64_get();

    /**
     * ARGB is 32 bits per pixel, so a tightly packed 640-pixel row is 2560 bytes and a 640x480
     * frame is 1228800 bytes. Any stride passed with it must be at least 2560.
     */
    public static final native int FOURCC_BPP_ARGB_get();

    /**
     * The packed 4:2:2 formats are 16 bits per pixel, so a 640-pixel YUY2 row needs 1280 bytes.
     */
    public static final native int FOURCC_BPP_YUY2_get();

    public static final native int FOURCC_BPP_YUYV_get();

    public static final native int FOURCC_BPP_UYVY_get();

    public static final native int FOURCC_BPP_24BG_get();

    public static final native int FOURCC_BPP_ANY_get();

    public static final native int FOURCC_BPP_Q420_get();

    public static final native int FOURCC_BPP_RGBP_get();

    public static final native int FOURCC_BPP_RGBO_get();

    public static final native int FOURCC_BPP_R444_get();

    public static final native int FOURCC_BPP_H422_get();

    public static final native int FOURCC_BPP_YUVS_get();

    public static final native int FOURCC_BPP_BGGR_get();

    public static final native int FOURCC_BPP_RGGB_get();

    public static final native int FOURCC_BPP_GBRG_get();

    public static final native int FOURCC_BPP_GRBG_get();

    public static final native int FOURCC_BPP_BGRA_get();

    public static final native int FOURCC_BPP_RGBA_get();

    public static final native int FOURCC_BPP_I422_get();

    public static final native int FOURCC_BPP_I444_get();

    /**
     * The comparison functions return this ceiling when the error sum is 0, that is, when the
     * inputs match exactly and the PSNR formula would otherwise divide by zero.
     */
    public static final native int kMaxPsnr_get();

    /**
     * The rotation values are the angle in degrees. Pass them as the mode or rotation argument of
     * the Rotate functions, ConvertToI420 and ConvertToARGB.
     */
    public static final native int kRotate0_get();

    public static final native int kRotate90_get();

    public static final native int kRotate180_get();

    public static final native int kRotate270_get();

    /**
     * kRotateNone, kRotateClockwise and kRotateCounterClockwise are aliases of 0, 90 and 270
     * degrees.
     */
    public static final native int kRotateNone_get();

    public static final native int kRotateClockwise_get();

    public static final native int kRotateCounterClockwise_get();

    /**
     * The filter values run from 0 to 3 and trade speed for quality. None samples the nearest
     * pixel, Linear interpolates horizontally only, Bilinear interpolates in both directions, and
     * Box averages the whole source area behind each output pixel when shrinking.
     */
    public static final native int kFilterNone_get();

    public static final native int kFilterLinear_get();

    public static final native int kFilterBilinear_get();

    public static final native int kFilterBox_get();

    /**
     * Each colour-matrix getter returns the native address of a static table inside the loaded
     * library. The value stays valid for as long as the library is loaded and is only meaningful
     * when passed back as a yuvconstants argument.
     */
    public static final native long kYuvI601Constants_get();

    /**
     * The Yvu tables are the same matrices with the U and V roles swapped. Calling
     * I420ToARGBMatrix with the V and U buffers exchanged and kYvuI601Constants therefore writes
     * ABGR instead of ARGB.
     */
    public static final native long kYvuI601Constants_get();

    /**
     * The JPEG tables convert full-range BT.601, matching the J formats. The I601 tables assume
     * luma from 16 to 235.
     */
    public static final native long kYuvJPEGConstants_get();

    public static final native long kYvuJPEGConstants_get();

    /**
     * H709 is limited-range BT.709 and F709 is its full-range form. The 2020 tables are
     * limited-range BT.2020, and V2020 is its full-range form.
     */
    public static final native long kYuvH709Constants_get();

    public static final native long kYvuH709Constants_get();

    public static final native long kYuvF709Constants_get();

    public static final native long kYvuF709Constants_get();

    public static final native long kYuv2020Constants_get();

    public static final native long kYvu2020Constants_get();

    public static final native long kYuvV2020Constants_get();

    public static final native long kYvuV2020Constants_get();

    /**
     * Each kCpu value is a single-bit mask tested against the library's CPU flag word.
     * kCpuInitialized marks that detection has already run, so a flag word holding just that bit
     * means detection ran and found none of the listed features.
     */
    public static final native int kCpuInitialized_get();

    /**
     * The ARM and NEON bits are set on ARM builds that detect those features.
     */
    public static final native int kCpuHasARM_get();

    public static final native int kCpuHasNEON_get();

    /**
     * The x86 bits cover the vector extensions the library can dispatch to. Clearing one with
     * MaskCpuFlags makes later calls choose a path that does not use it.
     */
    public static final native int kCpuHasX86_get();

    public static final native int kCpuHasSSE2_get();

    public static final native int kCpuHasSSSE3_get();

    public static final native int kCpuHasSSE41_get();

    public static final native int kCpuHasSSE42_get();

    public static final native int kCpuHasAVX_get();

    public static final native int kCpuHasAVX2_get();

    public static final native int kCpuHasERMS_get();

    public static final native int kCpuHasFMA3_get();

    public static final native int kCpuHasF16C_get();

    public static final native int kCpuHasGFNI_get();

    /**
     * The AVX-512 bits are reported separately per subset, so a processor can have AVX512BW
     * without AVX512VBMI2.
     */
    public static final native int kCpuHasAVX512BW_get();

    public static final native int kCpuHasAVX512VL_get();

    public static final native int kCpuHasAVX512VNNI_get();

    public static final native int kCpuHasAVX512VBMI_get();

    public static final native int kCpuHasAVX512VBMI2_get();

    public static final native int kCpuHasAVX512VBITALG_get();

    public static final native int kCpuHasAVX512VPOPCNTDQ_get();

    /**
     * The MIPS, MSA, LoongArch, LSX and LASX bits serve those architectures. On x86 or ARM builds
     * they are not expected to be set.
     */
    public static final native int kCpuHasMIPS_get();

    public static final native int kCpuHasMSA_get();

    public static final native int kCpuHasLOONGARCH_get();

    public static final native int kCpuHasLSX_get();

    public static final native int kCpuHasLASX_get();

    /**
     * Unless noted otherwise, the int-returning image functions return 0 on success and a negative
     * value for invalid arguments such as missing buffers or non-positive width. Strides are in
     * bytes for 8-bit data. A negative height makes the source be read bottom row first, so the
     * output comes out flipped vertically.
     */
    public static final native int AR30ToAB30(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Each 10-bit channel of the packed word is reduced to 8 bits, and the bytes are stored as
     * ABGR, that is R, G, B, A in memory.
     */
    public static final native int AR30ToABGR(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int AR30ToARGB(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Shuffle R, G, B, and/or A of 64 bit ARGB (AR64).
     */
    public static final native int AR64Shuffle(long src_ar64, int src_stride_ar64, long dst_ar64, int dst_stride_ar64, java.nio.ByteBuffer src_matrix, int width, int height);

    /**
     * With 16-bit formats the strides are counted in 16-bit elements, not bytes. A tightly packed
     * 640-pixel AR64 row is therefore 2560 elements, or 5120 bytes.
     */
    public static final native int AR64ToAB64(long src_ar64, int src_stride_ar64, long dst_ab64, int dst_stride_ab64, int width, int height);

    /**
     * Each 16-bit channel is narrowed to 8 bits. The source stride is in 16-bit elements and the
     * ARGB stride in bytes.
     */
    public static final native int AR64ToARGB(long src_ar64, int src_stride_ar64, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * The 5-bit channels are widened by copying their high bits into the new low bits, v8 = (v5 <<
     * 3) | (v5 >> 2). So 31 becomes 255 and 16 becomes 132, and the 1-bit alpha becomes 0 or 255.
     */
    public static final native int ARGB1555ToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Each 4-bit channel is widened by repeating its nibble, which equals multiplying by 17: 15
     * becomes 255 and 8 becomes 136.
     */
    public static final native int ARGB4444ToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Adds the two images channel by channel with saturation, so 200 + 100 gives 255 rather than
     * wrapping to 44.
     */
    public static final native int ARGBAdd(java.nio.ByteBuffer src0, int src_stride0, java.nio.ByteBuffer src1, int src_stride1, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Fills one row of output pixels by walking the source along a line. uv_dudv holds four
     * floats: start u, start v, step du and step dv. With {0, 0, 2, 0} the row takes source pixels
     * 0, 2, 4 and so on, halving the width.
     */
    public static final native void ARGBAffineRow_C(java.nio.ByteBuffer src_argb, int src_argb_stride, java.nio.ByteBuffer dst_argb, float[] uv_dudv, int width);

    public static final native void ARGBAffineTransform(java.nio.ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_width, int dst_height);

    public static final native void ARGBAffineTransformF(java.nio.ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_width, int dst_height);

    /**
     * Premultiplies each colour channel by its alpha. A channel of 200 with alpha 128 becomes
     * about 100, opaque pixels keep their colour and fully transparent ones become black.
     */
    public static final native int ARGBAttenuate(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Composites src_argb0 over src_argb1 and sets destination alpha to opaque. The foreground is
     * expected to be premultiplied already, for example through ARGBAttenuate.
     */
    public static final native int ARGBBlend(java.nio.ByteBuffer src_argb0, int src_stride_argb0, java.nio.ByteBuffer src_argb1, int src_stride_argb1, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Box blur built on a cumulative-sum table at the native address dst_cumsum. Its stride is
     * counted in 32-bit integers, four per pixel. Each output pixel averages a square of side 2 *
     * radius + 1 around it.
     */
    public static final native int ARGBBlur(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long dst_cumsum, int dst_stride32_cumsum, int width, int height, int radius);

    /**
     * Works in place on the rectangle at dst_x, dst_y inside dst_argb. Each pixel's colour becomes
     * its luma, and alpha is kept.
     */
    public static final native int ARGBGray(java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height);

    /**
     * Copies only the alpha byte of each source pixel into the destination's alpha byte, leaving
     * the destination colour channels as they were.
     */
    public static final native int ARGBCopyAlpha(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_yuv, int dst_stride_yuv, int width, int height);

    public static final native int ARGBCopyYToAlpha(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Copies the image row by row, so the two strides can differ. For example, a 640-pixel image
     * padded to a 2816-byte stride can be copied into a tightly packed 2560-byte stride.
     */
    public static final native int ARGBCopy(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer destination_argb, int destination_stride_argb, int width, int height);

    /**
     * Inspects the pixels to guess the channel order from where fully opaque bytes appear. It
     * returns the matching FourCC as a long, or 0 when the data cannot tell the orders apart.
     */
    public static final native long ARGBDetect(java.nio.ByteBuffer src_argb, int src_stride_argb, int width, int height);

    /**
     * Writes the alpha byte of each pixel to a one-byte-per-pixel plane, so the destination stride
     * must be at least width.
     */
    public static final native int ARGBExtractAlpha(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_yuv, int dst_stride_yuv, int width, int height);

    /**
     * Writes a running 2D sum of every channel as 32-bit integers, four per pixel. The destination
     * stride is in 32-bit units, so it must be at least 4 * width.
     */
    public static final native int ARGBComputeCumulativeSum(java.nio.ByteBuffer src_argb, int src_stride_argb, long dst_cumsum, int dst_stride32_cumsum, int width, int height);

    /**
     * Widens each 8-bit channel to 16 bits by repeating the byte, (v << 8) | v, so 255 becomes
     * 65535 and 1 becomes 257.
     */
    public static final native int ARGBToAB64(java.nio.ByteBuffer src_argb, int src_stride_argb, long dst_ab64, int dst_stride_ab64, int width, int height);

    /**
     * Convert ARGB To AR64
     */
    public static final native int ARGBToAR64(java.nio.ByteBuffer src_argb, int src_stride_argb, long dst_ar64, int dst_stride_ar64, int width, int height);

    /**
     * Narrows each colour channel to 5 bits by dropping the low three bits, so 255 becomes 31 and
     * 7 becomes 0. Alpha keeps only its top bit.
     */
    public static final native int ARGBToARGB1555(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Narrows every channel to 4 bits by dropping the low nibble, so 255 becomes 15 and 15 becomes
     * 0.
     */
    public static final native int ARGBToARGB4444(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Reverses the four bytes of each pixel.
     */
    public static final native int ARGBToBGRA(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_bgra, int dst_stride_bgra, int width, int height);

    /**
     * Each chroma sample averages a 2x2 block of source pixels. For an odd size the last column or
     * row counts alone, so a 641x481 image gives 321x241 chroma planes.
     */
    public static final native int ARGBToI420(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Chroma is halved horizontally only, so the U and V planes are (width + 1) / 2 wide and full
     * height.
     */
    public static final native int ARGBToI422(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * No subsampling: all three planes are full size.
     */
    public static final native int ARGBToI444(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Writes full-range luma, so white becomes 255 instead of the 235 of the limited-range I400
     * output.
     */
    public static final native int ARGBToJ400(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Same layout as ARGBToI420, but with full-range samples.
     */
    public static final native int ARGBToJ420(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Computes 10 * log10(255 * 255 * count / sse) and caps it at kMaxPsnr. With sse = 100 over
     * count = 100 samples the mean squared error is 1, giving about 48.13 dB. BigInteger carries
     * the unsigned 64-bit counts.
     */
    public static final native double SumSquareErrorToPsnr(java.math.BigInteger sse, java.math.BigInteger count);

    public static final native int ARGBToJ422(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Writes interleaved U, V pairs into dst_uv. The chroma stride must be at least 2 * ((width +
     * 1) / 2) bytes, which is 640 for a 639- or 640-pixel image.
     */
    public static final native int ARGBToNV12(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Same as ARGBToNV12 except each chroma pair is stored V first.
     */
    public static final native int ARGBToNV21(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    /**
     * Pixels are written in pairs sharing one U and one V, so an odd width still occupies a whole
     * final pair.
     */
    public static final native int ARGBToYUY2(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_yuy2, int dst_stride_yuy2, int width, int height);

    public static final native int ARGBToUYVY(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_uyvy, int dst_stride_uyvy, int width, int height);

    /**
     * Runs the x86 CPUID instruction with the given leaf and subleaf. It writes four 32-bit
     * register values to the 16 bytes at the native address cpu_info.
     */
    public static final native void CpuId(int info_eax, int info_ecx, long cpu_info);

    /**
     * ANDs the detected feature bits with enable_flags, stores the result as the active flags and
     * returns it. Passing -1 keeps every detected feature, and clearing a bit such as kCpuHasAVX2
     * steers later calls to paths without AVX2.
     */
    public static final native int MaskCpuFlags(int enable_flags);

    /**
     * Fills the rectangle at dst_x, dst_y with one packed 32-bit pixel. It takes a long because
     * colours with the top bit set do not fit a positive int: opaque red 0xFFFF0000 is 4294901760.
     */
    public static final native int ARGBRect(java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height, long value);

    /**
     * Subtracts src1 from src0 channel by channel with saturation, so 100 - 200 gives 0.
     */
    public static final native int ARGBSubtract(java.nio.ByteBuffer src0, int src_stride0, java.nio.ByteBuffer src1, int src_stride1, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Scales the whole source to dst_width by dst_height but writes only the clip rectangle, given
     * in destination coordinates. dst_argb addresses the full destination image, not the top-left
     * of the clip.
     */
    public static final native int ARGBScaleClip(java.nio.ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_width, int dst_height, int clip_x, int clip_y, int clip_width, int clip_height, int filtering);

    /**
     * Writes the edge magnitude as a grey colour to every pixel with alpha set to opaque, so flat
     * areas become black and strong edges bright.
     */
    public static final native int ARGBSobel(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Tints the rectangle at dst_x, dst_y in place toward brown tones, keeping alpha.
     */
    public static final native int ARGBSepia(java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height);

    /**
     * Writes the edge magnitude to a one-byte-per-pixel plane instead of a colour image.
     */
    public static final native int ARGBSobelToPlane(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Reverses ARGBAttenuate by dividing each channel by its alpha. Precision lost in the
     * premultiply stays lost: 201 at alpha 128 premultiplies to about 100 and comes back near 200.
     */
    public static final native int ARGBUnattenuate(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Moves samples stored in the low depth bits of each 16-bit word up to the top. For depth 10
     * this shifts left by 6, so 1023 becomes 65472.
     */
    public static final native void ConvertToMSBPlane_16(long src_y, int src_stride_y, long dst_y, int dst_stride_y, int width, int height, int depth);

    /**
     * Works in place on the rectangle at dst_x, dst_y, posterising each colour channel to (v *
     * scale >> 16) * interval_size + interval_offset. With scale 2048, interval_size 32 and offset
     * 16, a value of 200 becomes 6 * 32 + 16 = 208.
     */
    public static final native int ARGBQuantize(java.nio.ByteBuffer dst_argb, int dst_stride_argb, int scale, int interval_size, int interval_offset, int dst_x, int dst_y, int width, int height);

    /**
     * Multiplies the images channel by channel with the result scaled back to 8 bits, so
     * multiplying by 255 leaves a value about unchanged and 128 times 128 gives about 64.
     */
    public static final native int ARGBMultiply(java.nio.ByteBuffer src_argb, int src_stride_argb0, java.nio.ByteBuffer src_argb1, int src_stride_argb1, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * In place, each channel value indexes its own column of a 256-entry table of four bytes per
     * entry. Blue becomes table_argb[b * 4], green table_argb[g * 4 + 1], and so on.
     */
    public static final native int ARGBColorTable(java.nio.ByteBuffer dst_argb, int dst_stride_argb, java.nio.ByteBuffer table_argb, int dst_x, int dst_y, int width, int height);

    /**
     * Splits interleaved pairs into two planes: source bytes 1, 3, 2, 4 give U = 1, 2 and V = 3,
     * 4. width counts pairs, so the source row reads 2 * width bytes.
     */
    public static final native void SplitUVPlane(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Along with splitting, each 16-bit sample is shifted right by 16 - depth. MSB-aligned 10-bit
     * data with depth 10 therefore comes out in the low bits.
     */
    public static final native void SplitUVPlane_16(long src_uv, int src_stride_uv, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height, int depth);

    public static final native int RGBColorTable(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_rgb, int dst_stride_rgb, int width, int height, int matrix);

    /**
     * Blends two planes with weight interpolation out of 256 for src1. 0 copies src0, 128
     * averages, and with 100 and 200 at weight 64 the result is about 125.
     */
    public static final native int InterpolatePlane(java.nio.ByteBuffer src0, int src_stride0, java.nio.ByteBuffer src1, int src_stride1, java.nio.ByteBuffer dst, int dst_stride, int width, int height, int interpolation);

    /**
     * Computes the sum of squared differences over one plane of byte samples and converts it with
     * the same formula as SumSquareErrorToPsnr.
     */
    public static final native double CalcFramePsnr(java.nio.ByteBuffer src_a, int stride_a, java.nio.ByteBuffer src_b, int stride_b, int width, int height);

    public static final native int ARGBGrayTo(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    /**
     * The String is handed to the native code, and the result uses the same bit masks as the
     * kCpuHas getters.
     */
    public static final native int ArmCpuCaps(String fun);

    /**
     * Treats the grey plane as limited-range luma, so 16 maps to black and 235 to white.
     * J400ToARGB copies the value unchanged instead.
     */
    public static final native int I400ToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Reorders each three-byte pixel into ARGB memory order and sets alpha to 255.
     */
    public static final native int RAWToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int RGB24ToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    /**
     * Widens the 5-bit red and blue and the 6-bit green by copying their high bits down, so 31 and
     * 63 both become 255.
     */
    public static final native int RGB565ToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    public static final native int ARGBToRAW(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int RGBColorMatrix(java.nio.ByteBuffer dst_argb, int dst_stride_argb, long matrix_rgb, int dst_x, int dst_y, int width, int height);

    /**
     * Reverses pixel order in each row, so column 0 of the source lands in column width - 1 of the
     * destination.
     */
    public static final native int ARGBMirror(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_mirror, int dst_stride_mirror, int width, int height);

    /**
     * poly holds 16 floats as four groups of four, one coefficient per channel in B, G, R, A
     * order. Each group is a power: output = C0 + C1 * x + C2 * x^2 + C3 * x^3, clamped to 0..255.
     * C1 = 1 with the rest 0 leaves the image unchanged.
     */
    public static final native int ARGBPolynomial(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, float[] poly, int width, int height);

    public static final native int ARGBLumaColorTable(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, java.nio.ByteBuffer luma, int width, int height);

    public static final native int ARGBShade(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, long matrix);

    /**
     * Converts with the full-range JPEG matrix, so luma 0 and 255 map straight to black and white.
     */
    public static final native int J420ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Writes limited-range luma, so white becomes 235 rather than 255.
     */
    public static final native int ARGBToI400(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Keeps the horizontal gradient, the vertical gradient and their combined magnitude in
     * separate colour channels instead of a single grey.
     */
    public static final native int ARGBSobelXY(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int RGB24Mirror(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_mirror, int dst_stride_mirror, int width, int height);

    /**
     * Same weighting as InterpolatePlane but over four-byte pixels, so width counts pixels and
     * each row covers 4 * width bytes.
     */
    public static final native int ARGBInterpolate(java.nio.ByteBuffer src_argb0, int src_stride_argb0, java.nio.ByteBuffer src_argb1, int src_stride_argb1, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int interpolation);

    /**
     * Counts the bits that differ across count bytes. 0x0F against 0xFF differ in 4 bits, and the
     * total comes back as an unsigned 64-bit value.
     */
    public static final native BigInteger ComputeHammingDistance(java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count);

    public static final native int ARGBToRGBA(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height);

    /**
     * Inverse of ConvertToMSBPlane_16: shifts right by 16 - depth, so with depth 10 a value of
     * 65472 becomes 1023.
     */
    public static final native void ConvertToLSBPlane_16(long src_y, int src_stride_y, long dst_y, int dst_stride_y, int width, int height, int depth);

    /**
     * Widens each 8-bit channel to 10 bits by copying its top two bits into the bottom, so 255
     * becomes 1023. Alpha is reduced to 2 bits.
     */
    public static final native int ARGBToAR30(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    /**
     * Sums (a - b) squared over width by height bytes, stepping each input by its own stride
     * between rows.
     */
    public static final native java.math.BigInteger ComputeSumSquareErrorPlane(java.nio.ByteBuffer src_a, int stride_a, java.nio.ByteBuffer src_b, int stride_b, int width, int height);

    public static final native int I400Copy(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Reads chroma stored in tiles of tile_height rows and writes it de-tiled and split into
     * separate U and V planes.
     */
    public static final native void DetileSplitUVPlane(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int tile_height);

    /**
     * fourcc selects the output layout. A dst_sample_stride of 0 uses a tightly packed stride for
     * that layout, such as width * 4 for ARGB or width * 2 for YUY2.
     */
    public static final native int ConvertFromI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_sample, int dst_sample_stride, int width, int height, long fourcc);

    public static final native int I400Mirror(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * shuffler gives, for each output byte in a group of four pixels, the index of the source byte
     * to take. The mask 3, 2, 1, 0, 7, 6, 5, 4, and so on, reverses the bytes of each pixel.
     */
    public static final native int ARGBShuffle(java.nio.ByteBuffer src_bgra, int src_stride_bgra, java.nio.ByteBuffer dst_argb, int dst_stride_argb, java.nio.ByteBuffer shuffler, int width, int height);

    public static final native void HalfMergeUVPlane(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_0, int dst_stride_0, java.nio.ByteBuffer dst_1, int dst_stride_1, int width, int height);

    /**
     * Converts three-byte R, G, B pixels to full-range luma only.
     */
    public static final native int RAWToJ400(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Interleaves U and V into pairs and shifts each sample left by 16 - depth. Low-bit 10-bit
     * data with depth 10 therefore ends up MSB-aligned as P010 expects.
     */
    public static final native void MergeUVPlane_16(long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_uv, int dst_stride_uv, int width, int height, int depth);

    /**
     * Copies a plane stored as tiles 16 bytes wide and tile_height rows tall into ordinary row
     * order.
     */
    public static final native void DetilePlane(java.nio.ByteBuffer src, int stride_src, java.nio.ByteBuffer dst, int dst_stride, int width, int height, int tile_height);

    /**
     * Sums (a - b) squared over count bytes. For a = 10, 20 and b = 13, 16 the result is 9 + 16 =
     * 25.
     */
    public static final native BigInteger ComputeSumSquareError(java.nio.ByteBuffer src_a, java.nio.ByteBuffer src_b, int count);

    /**
     * Scales an interleaved chroma plane and keeps each U, V pair together. Widths count pairs, so
     * a 320-pair row occupies 640 bytes.
     */
    public static final native int UVScale(java.nio.ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int dst_width, int dst_height, int filtering);

    /**
     * Swaps the two bytes of every chroma pair, turning NV12 chroma into NV21 chroma or back.
     */
    public static final native void SwapUVPlane(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst, int dst_stride_uv, int width, int height);

    /**
     * Splits interleaved chroma into U and V planes while reversing each row.
     */
    public static final native void SplitMirrorUVPlane(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * src_pixel_stride_uv is the step between neighbouring chroma samples. 1 means separate U and
     * V planes, and 2 means interleaved chroma, where U and V are one byte apart in either order.
     */
    public static final native int Android420ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    /**
     * Widens bytes to 16 bits with the given scale. For 10-bit output the scale is 1024, which
     * maps 255 to 1023.
     */
    public static final native void Convert8To16Plane(java.nio.ByteBuffer src, int src_stride, long dst, int dst_stride, int scale, int width, int height);

    /**
     * Classifies the three chroma pointers and the pixel stride into one of the layouts the
     * Android420 converters handle, and returns that classification as an int.
     */
    public static final native int Android420Type(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv);

    /**
     * Computes SSIM over one plane. 1.0 means identical, and smaller values mean less similar
     * structure.
     */
    public static final native double CalcFrameSsim(java.nio.ByteBuffer src_a, int stride_a, java.nio.ByteBuffer src_b, int stride_b, int width, int height);

    /**
     * Maps alias codes to their base code, for example IYUV and YU12 to I420, YUVS to YUY2, JPEG
     * to MJPG and RGB3 to RAW. Codes that are not aliases come back unchanged.
     */
    public static final native long CanonicalFourCC(long fourcc);

    /**
     * Same as I400ToARGB but with the luma range and matrix taken from yuvconstants.
     */
    public static final native int I400ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int RGB24ToJ400(java.nio.ByteBuffer src_rgb24, int src_stride_rgb24, java.nio.ByteBuffer dst_yj, int dst_stride_yj, int width, int height);

    public static final native int J400ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Copies luma and fills the VU plane with the neutral value 128, giving a grey NV21 frame.
     */
    public static final native int I400ToNV21(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    public static final native int GaussPlane_F32(float[] src, int src_stride, float[] dst, int dst_stride, int width, int height);

    /**
     * Narrows 16-bit samples to bytes as (v * scale) >> 16, clamped. For 10-bit input the scale is
     * 16384, so 1023 becomes 255.
     */
    public static final native void Convert16To8Plane(long src_y, int src_stride_y, java.nio.ByteBuffer dst_y, int dst_stride_y, int scale, int width, int height);

    /**
     * Multiplies each 16-bit sample by scale and stores it as an IEEE half-precision float in a
     * 16-bit word. A scale of 1 / 1023 maps 10-bit white to 1.0.
     */
    public static final native int HalfFloatPlane(long src_y, int src_stride_y, long dst_y, int dst_stride_y, float scale, int width, int height);

    /**
     * Copies a plane of 16-bit samples. Both strides count 16-bit elements.
     */
    public static final native void CopyPlane_16(long src_y, int src_stride_y, long dst_y, int dst_stride_y, int width, int height);

    /**
     * Fills width by height bytes with value. The rows start stride bytes apart, so padding beyond
     * width is left untouched.
     */
    public static final native void SetPlane(java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height, long value);

    /**
     * Doubles chroma horizontally, so U and V become full width.
     */
    public static final native int I422ToI444(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Besides widening chroma, each 8-bit sample is scaled to 10 bits, so 255 becomes 1023.
     */
    public static final native int I422ToI210(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    /**
     * matrix is the native address of 16 signed bytes, one row of four coefficients per output
     * channel. They are fixed point with 64 standing for 1.0, so an identity matrix has 64 on its
     * diagonal.
     */
    public static final native int ARGBColorMatrix(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long matrix, int width, int height);

    /**
     * Chroma planes are scaled to (dst_width + 1) / 2 by (dst_height + 1) / 2. Source and
     * destination sizes can differ in both directions and aspect ratio.
     */
    public static final native int I420Scale(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_width, int src_height, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int Android420ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Returns the bits of test_flag that are set in the active flag word, running detection first
     * if it has not run yet. A nonzero result means the feature is present.
     */
    public static final native int TestCpuFlag(int test_flag);

    /**
     * Copies only the luma plane; the U and V arguments are not written.
     */
    public static final native int I420ToI400(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    public static final native int RAWToRGBA(java.nio.ByteBuffer src_raw, int src_stride_raw, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height);

    /**
     * A nonzero attenuate premultiplies the colour by src_a. filter chooses how chroma is
     * upsampled before conversion, and bilinear gives smoother colour edges than point sampling.
     */
    public static final native int I420AlphaToARGBMatrixFilter(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate, int filter);

    /**
     * Interleaves two chroma planes into pairs. width counts pairs, so the destination row
     * receives 2 * width bytes.
     */
    public static final native void MergeUVPlane(java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int YUY2ToARGB(java.nio.ByteBuffer src_yuy2, int src_stride_yuy2, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Returns the address of the native row-blending routine chosen for this CPU. It is only
     * meaningful to native code.
     */
    public static final native long GetARGBBlend();

    /**
     * Interleaves four single-channel planes into ARGB memory order, B, G, R, A.
     */
    public static final native void MergeARGBPlane(java.nio.ByteBuffer src_r, int src_stride_r, java.nio.ByteBuffer src_g, int src_stride_g, java.nio.ByteBuffer src_b, int src_stride_b, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Splits ARGB into four planes.
     */
    public static final native void SplitARGBPlane(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_r, int dst_stride_r, java.nio.ByteBuffer dst_g, int dst_stride_g, java.nio.ByteBuffer dst_b, int dst_stride_b, java.nio.ByteBuffer dst_a, int dst_stride_a, int width, int height);

    /**
     * Splits three-byte pixels into R, G and B planes, taking the first byte of each pixel as R.
     */
    public static final native void SplitRGBPlane(java.nio.ByteBuffer src_rgb, int src_stride_rgb, java.nio.ByteBuffer dst_r, int dst_stride_r, java.nio.ByteBuffer dst_g, int dst_stride_g, java.nio.ByteBuffer dst_b, int dst_stride_b, int width, int height);

    /**
     * Adds the squared errors of all three planes and divides by the total sample count, which for
     * 640x480 is 307200 + 2 * 76800 = 460800. The result then goes through the PSNR formula.
     */
    public static final native double I420Psnr(java.nio.ByteBuffer src_y_a, int stride_y_a, java.nio.ByteBuffer src_u_a, int stride_u_a, java.nio.ByteBuffer src_v_a, int stride_v_a, java.nio.ByteBuffer src_y_b, int stride_y_b, java.nio.ByteBuffer src_u_b, int stride_u_b, java.nio.ByteBuffer src_v_b, int stride_v_b, int width, int height);

    public static final native void MergeRGBPlane(java.nio.ByteBuffer src_r, int src_stride_r, java.nio.ByteBuffer src_g, int src_stride_g, java.nio.ByteBuffer src_b, int src_stride_b, java.nio.ByteBuffer dst_rgb, int dst_stride_rgb, int width, int height);

    public static final native int RGB565ToI420(java.nio.ByteBuffer src_rgb565, int src_stride_rgb565, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int ABGRToI420(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Computes SSIM for each plane and returns one weighted score for the frame.
     */
    public static final native double I420Ssim(java.nio.ByteBuffer src_y_a, int stride_y_a, java.nio.ByteBuffer src_u_a, int stride_u_a, java.nio.ByteBuffer src_v_a, int stride_v_a, java.nio.ByteBuffer src_y_b, int stride_y_b, java.nio.ByteBuffer src_u_b, int stride_u_b, java.nio.ByteBuffer src_v_b, int stride_v_b, int width, int height);

    /**
     * Splits interleaved chroma into U and V while rotating them by 180 degrees, so plane sizes
     * are unchanged.
     */
    public static final native void SplitRotateUV180(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int ABGRToNV12(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Doubles the horizontal chroma resolution of a two-plane 4:2:2 image to give full-size
     * interleaved chroma.
     */
    public static final native int NV16ToNV24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Swaps the first and third byte of every three-byte pixel.
     */
    public static final native int RAWToRGB24(java.nio.ByteBuffer src_raw, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Applies the djb2 hash, hash = hash * 33 + byte, starting from seed and going through count
     * bytes. With seed 5381 and the single byte 97 the result is 5381 * 33 + 97 = 177670.
     */
    public static final native long HashDjb2(java.nio.ByteBuffer src, java.math.BigInteger count, long seed);

    public static final native int BGRAToI420(java.nio.ByteBuffer src_bgra, int src_stride_bgra, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * De-tiles MM21 luma and chroma, then splits the chroma into separate U and V planes.
     */
    public static final native int MM21ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Replaces the active flag word. 0 marks it as not detected, so the next TestCpuFlag runs
     * detection again. Any nonzero value is used as given, so include kCpuInitialized.
     */
    public static final native void SetCpuFlags(int flags);

    public static final native int J420ToRGB24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height);

    /**
     * Writes src[y][x] to dst[x][y]. The destination is height bytes wide and width rows tall.
     */
    public static final native void TransposePlane(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    public static final native int J422ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int RGBAToI420(java.nio.ByteBuffer src_rgba, int src_stride_rgba, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Copies width bytes from each of height rows, stepping each buffer by its own stride.
     */
    public static final native void CopyPlane(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Splits interleaved chroma while rotating 90 degrees clockwise, so each output plane is
     * height wide and width tall. SplitRotateUV270 does the same counter-clockwise.
     */
    public static final native void SplitRotateUV90(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native void SplitRotateUV270(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * The chroma pairs are read U first, and output bytes are R, G, B, A in memory.
     */
    public static final native int NV12ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Every pixel has its own chroma sample, so no chroma upsampling happens.
     */
    public static final native int I444ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Copies planar chroma as it is, or splits it when the pixel stride shows interleaving, so the
     * output is I420 either way.
     */
    public static final native int Android420ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Blends two planes with a per-pixel alpha plane: alpha 255 keeps src_y0, 0 keeps src_y1, and
     * values between mix the two.
     */
    public static final native int BlendPlane(java.nio.ByteBuffer src_y0, int src_stride_y0, java.nio.ByteBuffer src_y1, int src_stride_y1, java.nio.ByteBuffer alpha, int alpha_stride, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Adds a filter choice to I420ToARGBMatrix for how chroma is spread to neighbouring pixels.
     */
    public static final native int I420ToARGBMatrixFilter(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    public static final native int NV12ToRGB565(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    /**
     * Copies all three planes. A negative height gives a vertically flipped copy.
     */
    public static final native int I420Copy(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Doubles chroma in both directions.
     */
    public static final native int I420ToI444(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int UYVYToI422(java.nio.ByteBuffer src_uyvy, int src_stride_uyvy, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Scales the luma plane and the interleaved chroma plane separately, keeping each chroma pair
     * together.
     */
    public static final native int NV12Scale(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int dst_width, int dst_height, int filtering);

    /**
     * Writes three bytes per pixel with chroma upsampled to full resolution.
     */
    public static final native int NV21ToYUV24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_yuv24, int dst_stride_yuv24, int width, int height);

    /**
     * The matrix passed as yuvconstants decides range and colour space, so the same entry point
     * handles BT.601, BT.709, BT.2020 and full range.
     */
    public static final native int I420ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    /**
     * The source planes are native addresses of 16-bit samples, and their strides count 16-bit
     * elements.
     */
    public static final native int P010ToARGBMatrix(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int H420ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Packs pairs of pixels with the shared chroma into YUY2 byte order.
     */
    public static final native int I422ToYUY2(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_yuy2, int dst_stride_yuy2, int width, int height);

    public static final native int NV12ToRGB565Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, long yuvconstants, int width, int height);

    public static final native int ARGBToRGB24(java.nio.ByteBuffer src_i01, int src_stride_width, java.nio.ByteBuffer src_i02, int src_stride_height, int width, int height);

    /**
     * Scales the whole image to the destination size with the chosen filter.
     */
    public static final native int ARGBScale(java.nio.ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int dst_width, int dst_height, int filtering);

    /**
     * Runs CPU detection, stores the result and returns the flag word, which includes the
     * kCpuInitialized bit.
     */
    public static final native int InitCpuFlags();

    /**
     * Converts a frame of any supported fourcc held in sample, sample_size bytes long. It crops a
     * crop_width by crop_height window at crop_x, crop_y and then rotates. For 90 or 270 degrees
     * the destination is crop_height wide and crop_width tall. A negative src_height flips the
     * image.
     */
    public static final native int ConvertToI420(java.nio.ByteBuffer sample, long sample_size, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, int rotation, long fourcc);

    public static final native int P210ToARGBMatrix(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    /**
     * Converts with the BT.601 limited-range matrix and writes opaque alpha.
     */
    public static final native int NV12ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int NV12ToRGB24Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, long yuvconstants, int width, int height);

    static {
        // The JVM library path is tried first, so a copy installed there takes precedence over the
        // one bundled as a resource.
        try {
            // Searches java.library.path for the platform file name of yuv_jni. If none loads it
            // throws UnsatisfiedLinkError, which leads to the resource fallback.
            System.loadLibrary("yuv_jni");
        } catch (UnsatisfiedLinkError e) {
            // If loadLibrary fails, try to load the native library from a resource
            String osName = System.getProperty("os.name");
            // Only an os.arch of exactly "aarch64" selects arm64; any other value, such as "amd64"
            // or "x86", selects the x64 directory.
            String osArch = Objects.equals(System.getProperty("os.arch"), "aarch64") ? "arm64" : "x64";
            // Gives the platform file name: libyuv_jni.so on Linux, libyuv_jni.dylib on macOS and
            // yuv_jni.dll on Windows.
            String mappedName = System.mapLibraryName("yuv_jni");
            // The leading slash makes getResourceAsStream resolve the name from the classpath root
            // rather than from this class's package.
            String resourceName = "/" + mappedName;
            // Linux on aarch64 gives "/linux_arm64/libyuv_jni.so", and Windows on amd64 gives
            // "/mingw_x64/yuv_jni.dll". Any other OS keeps the bare name at the classpath root.
            if (osName.startsWith("Linux")) {
                resourceName = "/linux_" + osArch + resourceName;
            } else if (osName.startsWith("Mac")) {
                resourceName = "/macos_" + osArch + resourceName;
            } else if (osName.startsWith("Windows")) {
                resourceName = "/mingw_" + osArch + resourceName;
            }

            // Declared outside the try blocks so the failure path below can delete a partly
            // written file.
            File tempFile = null;
            try {
                // A null suffix gives ".tmp" and a null directory gives java.io.tmpdir, so the
                // file is the mapped name plus random digits and .tmp.
                tempFile = File.createTempFile(mappedName, null, null);
            } catch (IOException ignore) {
                System.err.println(
                    "Unable to create temporary file for native library yuv_jni.\n" + ignore);
                // Rethrows the original UnsatisfiedLinkError rather than the IOException, so the
                // caller sees a link failure; the IOException is only printed.
                throw e;
            }
            // Both resources are opened before the body runs. A null resource is skipped at close,
            // so only the explicit null check below stops the copy. The output stream writes into
            // the empty temp file.
            try (InputStream inputStream = yuvJNI.class.getResourceAsStream(
                resourceName); OutputStream out = new FileOutputStream(tempFile)) {
                // null means nothing exists at the computed resource path.
                if (inputStream == null) {
                    System.err.println(
                        "Unable to locate native library yuv_jni in resources.");
                    // Thrown only so the catch below runs the common cleanup and rethrows the
                    // original link error.
                    throw new NullPointerException("inputStream == null");
                }

                // Copies in 1024-byte chunks until read returns -1. Only l bytes are written each
                // time because the last read can fill part of the buffer.
                byte[] buff = new byte[1024];
                for (int l = inputStream.read(buff); l != -1; l = inputStream.read(buff)) {
                    out.write(buff, 0, l);
                }
                // Deletion on exit is registered only after a complete copy; on failure the catch
                // deletes the file at once instead.
                tempFile.deleteOnExit();
            } catch (Exception ignore) {
                // tempFile is not null here, because a createTempFile failure has already rethrown
                // above.
                tempFile.delete();
                System.err.println(
                    "Unable to extract native library yuv_jni from resources.\n" + ignore);
                throw e;
            }
            // System.load needs an absolute path. If the extracted binary fails to load, its
            // UnsatisfiedLinkError leaves the static initializer as is, because it is an Error,
            // and later uses of the class throw NoClassDefFoundError.
            System.load(tempFile.getAbsolutePath());
        }
    }

    /**
     * The source is a native address of 16-bit channels with its stride in elements. Each channel
     * is narrowed to 8 bits and stored in ARGB memory order.
     */
    public static final native int AB64ToARGB(long src_ab64, int src_stride_ab64, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Swaps red and blue into AR30 order and widens each channel to 10 bits, so 255 becomes 1023.
     */
    public static final native int ABGRToAR30(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    /**
     * Swaps the first and third byte of each pixel. The same swap converts in either direction.
     */
    public static final native int ABGRToARGB(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Subsamples chroma 2x2 like ABGRToNV12 but stores each pair V first.
     */
    public static final native int ABGRToNV21(java.nio.ByteBuffer src_abgr, int src_stride_abgr, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    /**
     * Widens the 5-bit channels to 8 bits first, then converts to I420 with 2x2 chroma averaging.
     */
    public static final native int ARGB1555ToI420(java.nio.ByteBuffer src_argb1555, int src_stride_argb1555, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int ARGB4444ToI420(java.nio.ByteBuffer src_argb4444, int src_stride_argb4444, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * mode is in degrees. For 90 or 270 the destination is height pixels wide, so its stride must
     * be at least 4 * height: 1920 bytes for a 640x480 source.
     */
    public static final native int ARGBRotate(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int mode);

    public static final native int ARGBToABGR(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Drops the low bits of each channel, three from red and blue and two from green, so 255
     * becomes 31 or 63.
     */
    public static final native int ARGBToRGB565(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    /**
     * dither4x4 holds 16 bytes, one per position in a 4x4 block. Each is added to the pixel before
     * the low bits are dropped, which spreads banding into a fine pattern.
     */
    public static final native int ARGBToRGB565Dither(java.nio.ByteBuffer src_argb, int src_stride_argb, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, java.nio.ByteBuffer dither4x4, int width, int height);

    /**
     * Subsamples the per-pixel chroma by averaging 2x2 blocks into interleaved pairs.
     */
    public static final native int AYUVToNV12(java.nio.ByteBuffer src_ayuv, int src_stride_ayuv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int AYUVToNV21(java.nio.ByteBuffer src_ayuv, int src_stride_ayuv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    /**
     * Same stride rules as Android420ToARGBMatrix, with the BT.601 limited-range matrix built in.
     */
    public static final native int Android420ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Like Android420ToI420 but rotates by rotation degrees. For 90 or 270 the destination planes
     * have width and height swapped.
     */
    public static final native int Android420ToI420Rotate(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_pixel_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int rotation);

    /**
     * Reverses the byte order of each pixel.
     */
    public static final native int BGRAToARGB(java.nio.ByteBuffer src_bgra, int src_stride_bgra, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Writes src[i] * scale as floats into the Java array dst. A scale of 1 / 255 maps 255 to 1.0.
     */
    public static final native int ByteToFloat(java.nio.ByteBuffer src, float[] dst, float scale, int width);

    /**
     * Same crop, rotation and fourcc rules as ConvertToI420, writing ARGB instead.
     */
    public static final native int ConvertToARGB(java.nio.ByteBuffer sample, long sample_size, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int crop_x, int crop_y, int src_width, int src_height, int crop_width, int crop_height, int rotation, long fourcc);

    /**
     * Keeps 10 bits per channel all the way to the AB30 output, so no precision is lost to an
     * 8-bit step.
     */
    public static final native int H010ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int H010ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int H010ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    /**
     * The 10-bit BT.709 samples are converted to 8-bit ARGB.
     */
    public static final native int H010ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int H210ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int H210ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int H210ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int H210ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Produces 10-bit AB30 output from 8-bit BT.709 input.
     */
    public static final native int H420ToAB30(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int H420ToAR30(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int H420ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * RAW output stores R, G, B in memory order, while H420ToRGB24 stores B, G, R.
     */
    public static final native int H420ToRAW(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_raw, int dst_stride_raw, int width, int height);

    public static final native int H420ToRGB24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height);

    public static final native int H420ToRGB565(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    public static final native int H422ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int H422ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int H444ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int H444ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * src_a is a 16-bit alpha plane. A nonzero attenuate premultiplies the colour by it.
     */
    public static final native int I010AlphaToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    public static final native int I010AlphaToARGBMatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate, int filter);

    /**
     * Copies the three 16-bit planes. All strides count 16-bit elements.
     */
    public static final native int I010Copy(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I010ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int I010ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    /**
     * Keeps the 10-bit precision of the source in the AR30 output.
     */
    public static final native int I010ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int I010ToAR30Matrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int I010ToAR30MatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height, int filter);

    public static final native int I010ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int I010ToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int I010ToARGBMatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    /**
     * Doubles the chroma in both directions while staying at 16 bits per sample.
     */
    public static final native int I010ToI410(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    /**
     * Narrows each 10-bit sample to 8 bits, so 1023 becomes 255.
     */
    public static final native int I010ToI420(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Moves samples from the low to the high bits of each word and interleaves U and V into one
     * plane.
     */
    public static final native int I010ToP010(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    /**
     * I012 carries 12-bit samples in 16-bit words, two bits wider than I010.
     */
    public static final native int I012ToAR30Matrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int I012ToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int I012ToI420(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I012ToP012(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    public static final native int I210AlphaToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    public static final native int I210AlphaToARGBMatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate, int filter);

    public static final native int I210Copy(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I210ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int I210ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int I210ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int I210ToAR30Matrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int I210ToAR30MatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height, int filter);

    public static final native int I210ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int I210ToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int I210ToARGBMatrixFilter(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    /**
     * Halves the chroma vertically, turning 4:2:2 into 4:2:0.
     */
    public static final native int I210ToI010(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I210ToI410(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I210ToI422(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I210ToP210(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    public static final native int I212ToI422(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I212ToP212(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Copies a luma plane and returns a status, unlike the void CopyPlane.
     */
    public static final native int I400ToI400(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Copies luma and fills both chroma planes with 128, giving grey.
     */
    public static final native int I400ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I410AlphaToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    public static final native int I410ToAR30Matrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int I410ToARGBMatrix(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int I410ToI010(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I410ToI444(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I412ToI444(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native void I420AffineTransform(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height);

    public static final native void I420AffineTransformF(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height);

    /**
     * A nonzero attenuate premultiplies the colour by src_a. Output bytes are R, G, B, A in
     * memory.
     */
    public static final native int I420AlphaToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height, int attenuate);

    public static final native int I420AlphaToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int attenuate);

    public static final native int I420AlphaToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    /**
     * alpha is full resolution. Chroma is blended with alpha averaged over each 2x2 block so it
     * matches the quarter-size U and V planes.
     */
    public static final native int I420Blend(java.nio.ByteBuffer src_y0, int src_stride_y0, java.nio.ByteBuffer src_u0, int src_stride_u0, java.nio.ByteBuffer src_v0, int src_stride_v0, java.nio.ByteBuffer src_y1, int src_stride_y1, java.nio.ByteBuffer src_u1, int src_stride_u1, java.nio.ByteBuffer src_v1, int src_stride_v1, java.nio.ByteBuffer alpha, int alpha_stride, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Applies InterpolatePlane weighting to all three planes of two I420 frames.
     */
    public static final native int I420Interpolate(java.nio.ByteBuffer src0_y, int src0_stride_y, java.nio.ByteBuffer src0_u, int src0_stride_u, java.nio.ByteBuffer src0_v, int src0_stride_v, java.nio.ByteBuffer src1_y, int src1_stride_y, java.nio.ByteBuffer src1_u, int src1_stride_u, java.nio.ByteBuffer src1_v, int src1_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int interpolation);

    public static final native int I420Mirror(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Fills a rectangle with one YUV colour. x, y, width and height are in luma pixels, and the
     * chroma rectangle is half of each. 16, 128, 128 gives limited-range black.
     */
    public static final native int I420Rect(java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int x, int y, int width, int height, int value_y, int value_u, int value_v);

    /**
     * For 90 or 270 the output planes have width and height swapped, so dst_stride_y must be at
     * least height.
     */
    public static final native int I420Rotate(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int mode);

    /**
     * The _12 and _16 variants scale 16-bit planes whose strides count 16-bit elements.
     */
    public static final native int I420Scale_12(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I420Scale_16(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I420ToAB30(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int I420ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int I420ToAR30(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int I420ToAR30Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    /**
     * Converts with the BT.601 limited-range matrix and writes opaque alpha.
     */
    public static final native int I420ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Converts to ARGB and then packs into 1-5-5-5, truncating each colour to 5 bits.
     */
    public static final native int I420ToARGB1555(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb1555, int dst_stride_argb1555, int width, int height);

    public static final native int I420ToARGB4444(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb4444, int dst_stride_argb4444, int width, int height);

    public static final native int I420ToBGRA(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_bgra, int dst_stride_bgra, int width, int height);

    /**
     * Widens each 8-bit sample to 10 bits in the low bits of a 16-bit word, so 255 becomes 1023.
     */
    public static final native int I420ToI010(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I420ToI012(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int width, int height);

    public static final native int I420ToI422(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Copies luma and interleaves U and V into one plane; chroma size is unchanged.
     */
    public static final native int I420ToNV12(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int I420ToNV21(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    /**
     * RAW output stores R, G, B in memory order, and I420ToRGB24 stores B, G, R.
     */
    public static final native int I420ToRAW(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_raw, int dst_stride_raw, int width, int height);

    public static final native int I420ToRGB24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height);

    public static final native int I420ToRGB24Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, long yuvconstants, int width, int height);

    public static final native int I420ToRGB565(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    /**
     * Same as I420ToRGB565, plus the dither4x4 pattern added before truncation.
     */
    public static final native int I420ToRGB565Dither(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, java.nio.ByteBuffer dither4x4, int width, int height);

    public static final native int I420ToRGB565Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, long yuvconstants, int width, int height);

    public static final native int I420ToRGBA(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height);

    public static final native int I420ToRGBAMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, long yuvconstants, int width, int height);

    /**
     * Writes U, Y0, V, Y1 for each pair of pixels. Each source chroma row serves two output rows.
     */
    public static final native int I420ToUYVY(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_uyvy, int dst_stride_uyvy, int width, int height);

    public static final native int I420ToYUY2(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_yuy2, int dst_stride_yuy2, int width, int height);

    public static final native int I422AlphaToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height, int attenuate);

    public static final native int I422AlphaToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int attenuate);

    public static final native int I422AlphaToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    public static final native int I422AlphaToARGBMatrixFilter(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate, int filter);

    public static final native int I422Copy(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Rotates while keeping the output in 4:2:2, so the chroma is resampled to fit the rotated
     * shape.
     */
    public static final native int I422Rotate(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int mode);

    public static final native int I422Scale(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_width, int src_height, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I422Scale_12(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I422Scale_16(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I422ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int I422ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int I422ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int I422ToARGBMatrixFilter(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    public static final native int I422ToBGRA(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_bgra, int dst_stride_bgra, int width, int height);

    /**
     * Halves the chroma vertically by averaging pairs of rows.
     */
    public static final native int I422ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I422ToNV21(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    public static final native int I422ToRGB565(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    public static final native int I422ToRGBA(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, int width, int height);

    public static final native int I422ToRGBAMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgba, int dst_stride_rgba, long yuvconstants, int width, int height);

    public static final native int I422ToUYVY(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_uyvy, int dst_stride_uyvy, int width, int height);

    public static final native int I444AlphaToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height, int attenuate);

    public static final native int I444AlphaToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int attenuate);

    public static final native int I444AlphaToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int attenuate);

    public static final native int I444Copy(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * With full-size chroma, all three planes rotate the same way.
     */
    public static final native int I444Rotate(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int mode);

    public static final native int I444Scale(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, int src_width, int src_height, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I444Scale_12(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I444Scale_16(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, int src_width, int src_height, long dst_y, int dst_stride_y, long dst_u, int dst_stride_u, long dst_v, int dst_stride_v, int dst_width, int dst_height, int filtering);

    public static final native int I444ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int I444ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    /**
     * Averages 2x2 chroma blocks into quarter-size planes.
     */
    public static final native int I444ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int I444ToNV12(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int I444ToNV21(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    public static final native int J420ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int J420ToRAW(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_raw, int dst_stride_raw, int width, int height);

    public static final native int J420ToRGB565(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_rgb565, int dst_stride_rgb565, int width, int height);

    public static final native int J422ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int J444ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int J444ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * De-tiles MM21 luma and chroma into plain NV12.
     */
    public static final native int MM21ToNV12(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Interleaves four 16-bit planes into AR64, shifting each sample up from depth bits to 16.
     */
    public static final native void MergeAR64Plane(long src_r, int src_stride_r, long src_g, int src_stride_g, long src_b, int src_stride_b, long src_a, int src_stride_a, long dst_ar64, int dst_stride_ar64, int width, int height, int depth);

    /**
     * Interleaves four 16-bit planes into 8-bit ARGB, narrowing from depth bits to 8.
     */
    public static final native void MergeARGB16To8Plane(long src_r, int src_stride_r, long src_g, int src_stride_g, long src_b, int src_stride_b, long src_a, int src_stride_a, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height, int depth);

    /**
     * Packs three planes of depth-bit samples into AR30 words with alpha set to opaque.
     */
    public static final native void MergeXR30Plane(long src_r, int src_stride_r, long src_g, int src_stride_g, long src_b, int src_stride_b, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height, int depth);

    public static final native int MipsCpuCaps(String cpu_name);

    /**
     * Reverses the byte order within each row.
     */
    public static final native void MirrorPlane(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);

    /**
     * Reverses the order of chroma pairs within each row while keeping each pair's U and V order.
     */
    public static final native void MirrorUVPlane(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int NV12Copy(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Mirrors both the luma plane and the interleaved chroma plane.
     */
    public static final native int NV12Mirror(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int NV12ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    /**
     * Splits the interleaved chroma into separate U and V planes.
     */
    public static final native int NV12ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native void NV12ToI420AffineTransform(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height);

    public static final native void NV12ToI420AffineTransformF(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, float[] uv_dudv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int dst_width, int dst_height);

    /**
     * Splits the chroma and rotates by mode degrees. For 90 or 270 the output planes have width
     * and height swapped.
     */
    public static final native int NV12ToI420Rotate(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int mode);

    public static final native int NV12ToNV24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int NV12ToRAW(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_raw, int dst_stride_raw, int width, int height);

    public static final native int NV12ToRGB24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height);

    public static final native int NV21Copy(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    public static final native int NV21ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int NV21ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int NV21ToARGBMatrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height);

    public static final native int NV21ToI420(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Copies luma and swaps each chroma pair.
     */
    public static final native int NV21ToNV12(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    public static final native int NV21ToRAW(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_raw, int dst_stride_raw, int width, int height);

    public static final native int NV21ToRGB24(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height);

    public static final native int NV21ToRGB24Matrix(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_vu, int src_stride_vu, java.nio.ByteBuffer dst_rgb24, int dst_stride_rgb24, long yuvconstants, int width, int height);

    /**
     * The source holds P010 samples at native addresses. Output keeps 10 bits per channel.
     */
    public static final native int P010ToAR30Matrix(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int P010ToAR30MatrixFilter(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height, int filter);

    public static final native int P010ToARGBMatrixFilter(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    /**
     * Upsamples chroma to full resolution while staying two-plane and 16-bit.
     */
    public static final native int P010ToP410(long src_y, int src_stride_y, long src_uv, int src_stride_uv, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    public static final native int P210ToAR30Matrix(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height);

    public static final native int P210ToAR30MatrixFilter(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, long yuvconstants, int width, int height, int filter);

    public static final native int P210ToARGBMatrixFilter(long src_y, int src_stride_y, long src_uv, int src_stride_uv, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long yuvconstants, int width, int height, int filter);

    public static final native int P210ToP410(long src_y, int src_stride_y, long src_uv, int src_stride_uv, long dst_y, int dst_stride_y, long dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Reads R, G, B bytes and converts with 2x2 chroma averaging.
     */
    public static final native int RAWToI420(java.nio.ByteBuffer src_raw, int src_stride_raw, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int RAWToJ420(java.nio.ByteBuffer src_raw, int src_stride_raw, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Writes full-range NV21, with luma and VU pairs taken from three-byte pixels.
     */
    public static final native int RAWToJNV21(java.nio.ByteBuffer src_raw, int src_stride_raw, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_vu, int dst_stride_vu, int width, int height);

    public static final native int RGB24ToI420(java.nio.ByteBuffer src_rgb24, int src_stride_rgb24, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int RGB24ToJ420(java.nio.ByteBuffer src_rgb24, int src_stride_rgb24, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int RGBAToARGB(java.nio.ByteBuffer src_rgba, int src_stride_rgba, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int RGBAToJ400(java.nio.ByteBuffer src_rgba, int src_stride_rgba, java.nio.ByteBuffer dst_yj, int dst_stride_yj, int width, int height);

    /**
     * Dispatches on mode in degrees. For 90 or 270 the destination is height wide and width tall.
     */
    public static final native int RotatePlane(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height, int mode);

    /**
     * Output has the same size as the input; every pixel moves to the opposite corner.
     */
    public static final native void RotatePlane180(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    public static final native void RotatePlane270(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    public static final native void RotatePlane90(java.nio.ByteBuffer src, int src_stride, java.nio.ByteBuffer dst, int dst_stride, int width, int height);

    /**
     * Takes all three source planes first and their strides after, unlike I420Scale, so arguments
     * must not be copied across in I420Scale order. interpolate is a boolean flag.
     */
    public static final native int Scale(java.nio.ByteBuffer src_y, java.nio.ByteBuffer src_u, java.nio.ByteBuffer src_v, int src_stride_y, int src_stride_u, int src_stride_v, int src_width, int src_height, java.nio.ByteBuffer dst_y, java.nio.ByteBuffer dst_u, java.nio.ByteBuffer dst_v, int dst_stride_y, int dst_stride_u, int dst_stride_v, int dst_width, int dst_height, int interpolate);

    /**
     * Scales a single byte plane with the given filter value.
     */
    public static final native void ScalePlane(java.nio.ByteBuffer src, int src_stride, int src_width, int src_height, java.nio.ByteBuffer dst, int dst_stride, int dst_width, int dst_height, int filtering);

    public static final native void ScalePlane_12(long src, int src_stride, int src_width, int src_height, long dst, int dst_stride, int dst_width, int dst_height, int filtering);

    public static final native void ScalePlane_16(long src, int src_stride, int src_width, int src_height, long dst, int dst_stride, int dst_width, int dst_height, int filtering);

    /**
     * Splits interleaved chroma and rotates by mode degrees in one pass.
     */
    public static final native int SplitRotateUV(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height, int mode);

    /**
     * Splits interleaved chroma into U and V while transposing, so each output plane is height
     * wide.
     */
    public static final native void SplitTransposeUV(java.nio.ByteBuffer src_uv, int src_stride_uv, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * U010 uses BT.2020 limited-range colour with 10-bit samples in 16-bit words.
     */
    public static final native int U010ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int U010ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int U010ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int U010ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int U210ToAB30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ab30, int dst_stride_ab30, int width, int height);

    public static final native int U210ToABGR(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int U210ToAR30(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_ar30, int dst_stride_ar30, int width, int height);

    public static final native int U210ToARGB(long src_y, int src_stride_y, long src_u, int src_stride_u, long src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Converts with the BT.2020 matrix from 8-bit 4:2:0 input.
     */
    public static final native int U420ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int U420ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int U422ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int U422ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    public static final native int U444ToABGR(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_abgr, int dst_stride_abgr, int width, int height);

    public static final native int U444ToARGB(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Scales interleaved 16-bit chroma pairs together. The strides count 16-bit elements.
     */
    public static final native int UVScale_16(long src_uv, int src_stride_uv, int src_width, int src_height, long dst_uv, int dst_stride_uv, int dst_width, int dst_height, int filtering);

    public static final native int UYVYToARGB(java.nio.ByteBuffer src_uyvy, int src_stride_uyvy, java.nio.ByteBuffer dst_argb, int dst_stride_argb, int width, int height);

    /**
     * Each output chroma sample averages the chroma of two source rows.
     */
    public static final native int UYVYToI420(java.nio.ByteBuffer src_uyvy, int src_stride_uyvy, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int UYVYToNV12(java.nio.ByteBuffer src_uyvy, int src_stride_uyvy, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * src_fourcc and dst_fourcc name the input and output layouts. Only the clip rectangle of the
     * scaled destination is written, as in ARGBScaleClip.
     */
    public static final native int YUVToARGBScaleClip(java.nio.ByteBuffer src_y, int src_stride_y, java.nio.ByteBuffer src_u, int src_stride_u, java.nio.ByteBuffer src_v, int src_stride_v, long src_fourcc, int src_width, int src_height, java.nio.ByteBuffer dst_argb, int dst_stride_argb, long dst_fourcc, int dst_width, int dst_height, int clip_x, int clip_y, int clip_width, int clip_height, int filtering);

    public static final native int YUY2ToI420(java.nio.ByteBuffer src_yuy2, int src_stride_yuy2, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    public static final native int YUY2ToI422(java.nio.ByteBuffer src_yuy2, int src_stride_yuy2, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_u, int dst_stride_u, java.nio.ByteBuffer dst_v, int dst_stride_v, int width, int height);

    /**
     * Extracts luma and averages chroma over two rows into interleaved pairs.
     */
    public static final native int YUY2ToNV12(java.nio.ByteBuffer src_yuy2, int src_stride_yuy2, java.nio.ByteBuffer dst_y, int dst_stride_y, java.nio.ByteBuffer dst_uv, int dst_stride_uv, int width, int height);

    /**
     * Keeps only the luma bytes, so each output row holds width bytes from 2 * width source bytes.
     */
    public static final native int YUY2ToY(java.nio.ByteBuffer src_yuy2, int src_stride_yuy2, java.nio.ByteBuffer dst_y, int dst_stride_y, int width, int height);
}
