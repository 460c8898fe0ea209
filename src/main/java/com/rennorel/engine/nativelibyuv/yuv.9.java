package com.rennorel.engine.nativelibyuv;
import java.nio.ByteBuffer;

/**
 * Static facade over yuvJNI with no state of its own. Every method passes its arguments through
 * unchanged and returns the native result as is. Java checks no buffer size, stride or dimension,
 * so these must already match the formats named in each method. Implementing yuvConstants lets
 * callers reach those constants through this class.
 */
public class yuv implements yuvConstants {
	public static int I420ToI400(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.I420ToI400(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, width, height);
	}

	public static int I420Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
		// In I420 each chroma plane is (width + 1) / 2 by (height + 1) / 2. For 1280x720 that is
		// 640x360, so the U and V strides need at least 640 bytes.
		return yuvJNI.I420Mirror(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v,
				dst_stride_v, width, height);
	}

	public static int I400Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.I400Mirror(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
	}

	public static int NV12Mirror(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_y, int dst_stride_y,
			ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
		// The NV12 UV plane interleaves one U and one V byte per chroma sample. For width 1280 a
		// row holds 640 pairs (1280 bytes), and there are 360 rows for height 720.
		return yuvJNI.NV12Mirror(src_y, src_stride_y, src_uv, src_stride_uv, dst_y, dst_stride_y, dst_uv, dst_stride_uv, width, height);
	}

	public static int ARGBMirror(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		// ARGB uses 4 bytes per pixel, so a 640-pixel row needs a stride of at least 2560.
		return yuvJNI.ARGBMirror(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int RGB24Mirror(ByteBuffer src_rgb24, int src_stride_rgb24, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
		// RGB24 uses 3 bytes per pixel, so a 640-pixel row needs a stride of at least 1920.
		return yuvJNI.RGB24Mirror(src_rgb24, src_stride_rgb24, dst_rgb24, dst_stride_rgb24, width, height);
	}

	public static void MirrorPlane(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		// Returns nothing, so the Java side gets no status for this operation.
		yuvJNI.MirrorPlane(src_y, src_stride_y, dst_y, dst_stride_y, width, height);
	}

	public static void MirrorUVPlane(ByteBuffer src_uv, int src_stride_uv, ByteBuffer dst_uv, int dst_stride_uv, int width, int height) {
		// No status is returned to Java.
		yuvJNI.MirrorUVPlane(src_uv, src_stride_uv, dst_uv, dst_stride_uv, width, height);
	}

	public static int RAWToRGB24(ByteBuffer src_raw, int src_stride_raw, ByteBuffer dst_rgb24, int dst_stride_rgb24, int width, int height) {
		return yuvJNI.RAWToRGB24(src_raw, src_stride_raw, dst_rgb24, dst_stride_rgb24, width, height);
	}

	public static int I420Rect(ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int x, int y,
			int width, int height, int value_y, int value_u, int value_v) {
		return yuvJNI.I420Rect(dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, x, y, width, height, value_y, value_u, value_v);
	}

	/**
	 * value is a packed 32-bit ARGB colour carried in a long. Opaque black, 0xFF000000, is
	 * 4278190080, which is above Integer.MAX_VALUE and would turn negative as an int.
	 */
	public static int ARGBRect(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height, long value) {
		return yuvJNI.ARGBRect(dst_argb, dst_stride_argb, dst_x, dst_y, width, height, value);
	}

	public static int ARGBGrayTo(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBGrayTo(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBGray(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBGray(dst_argb, dst_stride_argb, dst_x, dst_y, width, height);
	}

	public static int ARGBSepia(ByteBuffer dst_argb, int dst_stride_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBSepia(dst_argb, dst_stride_argb, dst_x, dst_y, width, height);
	}

	public static int ARGBColorMatrix(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_signed_char matrix_argb,
			int width, int height) {
		// The matrix is a handle to native memory; getCPtr turns it into a raw address, so a Java
		// array cannot be passed here.
		return yuvJNI.ARGBColorMatrix(src_argb, src_stride_argb, dst_argb, dst_stride_argb, SWIGTYPE_p_signed_char.getCPtr(matrix_argb), width, height);
	}

	public static int RGBColorMatrix(ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_signed_char matrix_argb, int dst_x, int dst_y, int width,
			int height) {
		// As in ARGBColorMatrix, the matrix must already live in native memory.
		return yuvJNI.RGBColorMatrix(dst_argb, dst_stride_argb, SWIGTYPE_p_signed_char.getCPtr(matrix_argb), dst_x, dst_y, width, height);
	}

	public static int ARGBColorTable(ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.ARGBColorTable(dst_argb, dst_stride_argb, table_argb, dst_x, dst_y, width, height);
	}

	public static int RGBColorTable(ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb, int dst_x, int dst_y, int width, int height) {
		return yuvJNI.RGBColorTable(dst_argb, dst_stride_argb, table_argb, dst_x, dst_y, width, height);
	}

	public static int ARGBLumaColorTable(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer table_argb,
			int width, int height) {
		return yuvJNI.ARGBLumaColorTable(src_argb, src_stride_argb, dst_argb, dst_stride_argb, table_argb, width, height);
	}

	public static int ARGBPolynomial(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, float[] poly, int width,
			int height) {
		return yuvJNI.ARGBPolynomial(src_argb, src_stride_argb, dst_argb, dst_stride_argb, poly, width, height);
	}

	public static int HalfFloatPlane(SWIGTYPE_p_unsigned_short src_y, int src_stride_y, SWIGTYPE_p_unsigned_short dst_y, int dst_stride_y, float scale,
			int width, int height) {
		// 16-bit planes are passed as native pointers, not ByteBuffers, so the data must already
		// live in native memory.
		return yuvJNI.HalfFloatPlane(SWIGTYPE_p_unsigned_short.getCPtr(src_y), src_stride_y, SWIGTYPE_p_unsigned_short.getCPtr(dst_y), dst_stride_y,
				scale, width, height);
	}

	/**
	 * There is no height or stride, so this covers a single run of width values; dst_y must hold
	 * at least width floats.
	 */
	public static int ByteToFloat(ByteBuffer src_y, float[] dst_y, float scale, int width) {
		return yuvJNI.ByteToFloat(src_y, dst_y, scale, width);
	}

	public static int ARGBQuantize(ByteBuffer dst_argb, int dst_stride_argb, int scale, int interval_size, int interval_offset, int dst_x, int dst_y,
			int width, int height) {
		return yuvJNI.ARGBQuantize(dst_argb, dst_stride_argb, scale, interval_size, interval_offset, dst_x, dst_y, width, height);
	}

	public static int ARGBCopyAlpha(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBCopyAlpha(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBExtractAlpha(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_a, int dst_stride_a, int width, int height) {
		return yuvJNI.ARGBExtractAlpha(src_argb, src_stride_argb, dst_a, dst_stride_a, width, height);
	}

	public static int ARGBCopyYToAlpha(ByteBuffer src_y, int src_stride_y, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBCopyYToAlpha(src_y, src_stride_y, dst_argb, dst_stride_argb, width, height);
	}

	public static SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void GetARGBBlend() {
		long cPtr = yuvJNI.GetARGBBlend();
		// A native pointer of 0 becomes null, so callers must check for null before using the
		// returned function handle.
		return (cPtr == 0) ? null : new SWIGTYPE_p_f_p_q_const__unsigned_char_p_q_const__unsigned_char_p_unsigned_char_int__void(cPtr, false);
	}

	public static int ARGBBlend(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb, int dst_stride_argb,
			int width, int height) {
		return yuvJNI.ARGBBlend(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	public static int BlendPlane(ByteBuffer src_y0, int src_stride_y0, ByteBuffer src_y1, int src_stride_y1, ByteBuffer alpha, int alpha_stride,
			ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.BlendPlane(src_y0, src_stride_y0, src_y1, src_stride_y1, alpha, alpha_stride, dst_y, dst_stride_y, width, height);
	}

	public static int I420Blend(ByteBuffer src_y0, int src_stride_y0, ByteBuffer src_u0, int src_stride_u0, ByteBuffer src_v0, int src_stride_v0,
			ByteBuffer src_y1, int src_stride_y1, ByteBuffer src_u1, int src_stride_u1, ByteBuffer src_v1, int src_stride_v1, ByteBuffer alpha, int alpha_stride,
			ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height) {
		return yuvJNI.I420Blend(src_y0, src_stride_y0, src_u0, src_stride_u0, src_v0, src_stride_v0, src_y1, src_stride_y1, src_u1, src_stride_u1, src_v1,
				src_stride_v1, alpha, alpha_stride, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
	}

	public static int ARGBMultiply(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBMultiply(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBAdd(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBAdd(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBSubtract(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSubtract(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height);
	}

	public static int I422ToYUY2(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_yuy2,
			int dst_stride_yuy2, int width, int height) {
		return yuvJNI.I422ToYUY2(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_yuy2, dst_stride_yuy2, width, height);
	}

	public static int I422ToUYVY(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v, ByteBuffer dst_uyvy,
			int dst_stride_uyvy, int width, int height) {
		return yuvJNI.I422ToUYVY(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, dst_uyvy, dst_stride_uyvy, width, height);
	}

	public static int ARGBAttenuate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBAttenuate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBUnattenuate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBUnattenuate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBComputeCumulativeSum(ByteBuffer src_argb, int src_stride_argb, SWIGTYPE_p_int dst_cumsum, int dst_stride_cumsum, int width,
			int height) {
		// The cumulative-sum target is native memory reached through getCPtr, not a Java buffer.
		return yuvJNI.ARGBComputeCumulativeSum(src_argb, src_stride_argb, SWIGTYPE_p_int.getCPtr(dst_cumsum), dst_stride_cumsum, width, height);
	}

	public static int ARGBBlur(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, SWIGTYPE_p_int dst_cumsum,
			int dst_stride_cumsum, int width, int height, int radius) {
		// dst_cumsum is native scratch memory passed by address, as in ARGBComputeCumulativeSum.
		return yuvJNI.ARGBBlur(src_argb, src_stride_argb, dst_argb, dst_stride_argb, SWIGTYPE_p_int.getCPtr(dst_cumsum), dst_stride_cumsum, width, height,
				radius);
	}

	public static int GaussPlane_F32(float[] src, int src_stride, float[] dst, int dst_stride, int width, int height) {
		// Both planes are Java float arrays, not ByteBuffers.
		return yuvJNI.GaussPlane_F32(src, src_stride, dst, dst_stride, width, height);
	}

	public static int ARGBShade(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height, long value) {
		// value is a packed 32-bit ARGB colour, held in a long for the same reason as in ARGBRect.
		return yuvJNI.ARGBShade(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height, value);
	}

	public static int InterpolatePlane(ByteBuffer src0, int src_stride0, ByteBuffer src1, int src_stride1, ByteBuffer dst, int dst_stride, int width,
			int height, int interpolation) {
		return yuvJNI.InterpolatePlane(src0, src_stride0, src1, src_stride1, dst, dst_stride, width, height, interpolation);
	}

	public static int ARGBInterpolate(ByteBuffer src_argb0, int src_stride_argb0, ByteBuffer src_argb1, int src_stride_argb1, ByteBuffer dst_argb,
			int dst_stride_argb, int width, int height, int interpolation) {
		return yuvJNI.ARGBInterpolate(src_argb0, src_stride_argb0, src_argb1, src_stride_argb1, dst_argb, dst_stride_argb, width, height, interpolation);
	}

	public static int I420Interpolate(ByteBuffer src0_y, int src0_stride_y, ByteBuffer src0_u, int src0_stride_u, ByteBuffer src0_v, int src0_stride_v,
			ByteBuffer src1_y, int src1_stride_y, ByteBuffer src1_u, int src1_stride_u, ByteBuffer src1_v, int src1_stride_v, ByteBuffer dst_y, int dst_stride_y,
			ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int width, int height, int interpolation) {
		return yuvJNI.I420Interpolate(src0_y, src0_stride_y, src0_u, src0_stride_u, src0_v, src0_stride_v, src1_y, src1_stride_y, src1_u, src1_stride_u,
				src1_v, src1_stride_v, dst_y, dst_stride_y, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height, interpolation);
	}

	public static void ARGBAffineRow_C(ByteBuffer src_argb, int src_argb_stride, ByteBuffer dst_argb, float[] uv_dudv, int width) {
		// Works on one row of width pixels. uv_dudv carries the start position and per-pixel step,
		// and src_argb_stride is needed to step between source rows.
		yuvJNI.ARGBAffineRow_C(src_argb, src_argb_stride, dst_argb, uv_dudv, width);
	}

	public static int ARGBShuffle(ByteBuffer src_bgra, int src_stride_bgra, ByteBuffer dst_argb, int dst_stride_argb, ByteBuffer shuffler, int width,
			int height) {
		return yuvJNI.ARGBShuffle(src_bgra, src_stride_bgra, dst_argb, dst_stride_argb, shuffler, width, height);
	}

	public static int AR64Shuffle(SWIGTYPE_p_unsigned_short src_ar64, int src_stride_ar64, SWIGTYPE_p_unsigned_short dst_ar64, int dst_stride_ar64,
			ByteBuffer shuffler, int width, int height) {
		// Both 16-bit images are native pointers; only the shuffler is a ByteBuffer.
		return yuvJNI.AR64Shuffle(SWIGTYPE_p_unsigned_short.getCPtr(src_ar64), src_stride_ar64, SWIGTYPE_p_unsigned_short.getCPtr(dst_ar64), dst_stride_ar64,
				shuffler, width, height);
	}

	public static int ARGBSobelToPlane(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_y, int dst_stride_y, int width, int height) {
		return yuvJNI.ARGBSobelToPlane(src_argb, src_stride_argb, dst_y, dst_stride_y, width, height);
	}

	public static int ARGBSobel(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSobel(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBSobelXY(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int width, int height) {
		return yuvJNI.ARGBSobelXY(src_argb, src_stride_argb, dst_argb, dst_stride_argb, width, height);
	}

	public static int ARGBRotate(ByteBuffer src_argb, int src_stride_argb, ByteBuffer dst_argb, int dst_stride_argb, int src_width, int src_height,
			RotationModeEnum mode) {
		// mode.swigValue() dereferences the enum, so a null mode throws NullPointerException in
		// Java before any native code runs. For 90 or 270 degree turns the output is src_height
		// wide, so dst_stride_argb must fit src_height * 4 bytes.
		return yuvJNI.ARGBRotate(src_argb, src_stride_argb, dst_argb, dst_stride_argb, src_width, src_height, mode.swigValue());
	}

	public static int ARGBScale(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb,
			int dst_width, int dst_height, FilterModeEnum filtering) {
		// A null filtering mode throws NullPointerException here, before the native call.
		return yuvJNI.ARGBScale(src_argb, src_stride_argb, src_width, src_height, dst_argb, dst_stride_argb, dst_width, dst_height, filtering.swigValue());
	}

	public static int ARGBScaleClip(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb,
			int dst_width, int dst_height, int clip_x, int clip_y, int clip_width, int clip_height, FilterModeEnum filtering) {
		// A null filtering mode fails in Java before the native call, as in ARGBScale.
		return yuvJNI.ARGBScaleClip(src_argb, src_stride_argb, src_width, src_height, dst_argb, dst_stride_argb, dst_width, dst_height, clip_x, clip_y,
				clip_width, clip_height, filtering.swigValue());
	}

	public static int YUVToARGBScaleClip(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			long src_fourcc, int src_width, int src_height, ByteBuffer dst_argb, int dst_stride_argb, long dst_fourcc, int dst_width, int dst_height,
			int clip_x, int clip_y, int clip_width, int clip_height, FilterModeEnum filtering) {
		// Both fourcc codes are long so that unsigned 32-bit codes stay positive; a null filtering
		// mode throws before the native call.
		return yuvJNI.YUVToARGBScaleClip(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_fourcc, src_width, src_height, dst_argb,
				dst_stride_argb, dst_fourcc, dst_width, dst_height, clip_x, clip_y, clip_width, clip_height, filtering.swigValue());
	}

	public static int UVScale(ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height, ByteBuffer dst_uv, int dst_stride_uv, int dst_width,
			int dst_height, FilterModeEnum filtering) {
		return yuvJNI.UVScale(src_uv, src_stride_uv, src_width, src_height, dst_uv, dst_stride_uv, dst_width, dst_height, filtering.swigValue());
	}

	public static int UVScale_16(SWIGTYPE_p_unsigned_short src_uv, int src_stride_uv, int src_width, int src_height, SWIGTYPE_p_unsigned_short dst_uv,
			int dst_stride_uv, int dst_width, int dst_height, FilterModeEnum filtering) {
		// 16-bit UV data goes as native pointers; a null filtering mode throws before the native
		// call.
		return yuvJNI.UVScale_16(SWIGTYPE_p_unsigned_short.getCPtr(src_uv), src_stride_uv, src_width, src_height, SWIGTYPE_p_unsigned_short.getCPtr(dst_uv),
				dst_stride_uv, dst_width, dst_height, filtering.swigValue());
	}

	public static long CanonicalFourCC(long fourcc) {
		// The code travels as a long so that unsigned 32-bit codes above Integer.MAX_VALUE stay
		// positive.
		return yuvJNI.CanonicalFourCC(fourcc);
	}

	// 仿射变换
	public static void I420AffineTransform(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int src_width, int src_height, float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v,
			int dst_stride_v, int dst_width, int dst_height) {
		// Returns nothing, so a failed transform cannot be told apart from success in Java. The
		// matrix goes over as a plain float array.
		yuvJNI.I420AffineTransform(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u,
				dst_stride_u, dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void NV12ToI420AffineTransform(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height,
			float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int dst_width,
			int dst_height) {
		// Takes NV12 input but writes three separate I420 planes, so the destination needs U and V
		// buffers and strides of their own.
		yuvJNI.NV12ToI420AffineTransform(src_y, src_stride_y, src_uv, src_stride_uv, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u, dst_stride_u,
				dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void ARGBAffineTransform(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] matrix, ByteBuffer dst_argb,
			int dst_stride_argb, int dst_width, int dst_height) {
		// Returns no status to Java.
		yuvJNI.ARGBAffineTransform(src_argb, src_stride_argb, src_width, src_height, matrix, dst_argb, dst_stride_argb, dst_width, dst_height);
	}

	public static void I420AffineTransformF(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int src_width, int src_height, float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v,
			int dst_stride_v, int dst_width, int dst_height) {
		// Same argument order as I420AffineTransform; this variant returns no status either.
		yuvJNI.I420AffineTransformF(src_y, src_stride_y, src_u, src_stride_u, src_v, src_stride_v, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u,
				dst_stride_u, dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void NV12ToI420AffineTransformF(ByteBuffer src_y, int src_stride_y, ByteBuffer src_uv, int src_stride_uv, int src_width, int src_height,
			float[] matrix, ByteBuffer dst_y, int dst_stride_y, ByteBuffer dst_u, int dst_stride_u, ByteBuffer dst_v, int dst_stride_v, int dst_width,
			int dst_height) {
		// Same layout rules as NV12ToI420AffineTransform.
		yuvJNI.NV12ToI420AffineTransformF(src_y, src_stride_y, src_uv, src_stride_uv, src_width, src_height, matrix, dst_y, dst_stride_y, dst_u, dst_stride_u,
				dst_v, dst_stride_v, dst_width, dst_height);
	}

	public static void ARGBAffineTransformF(ByteBuffer src_argb, int src_stride_argb, int src_width, int src_height, float[] matrix, ByteBuffer dst_argb,
			int dst_stride_argb, int dst_width, int dst_height) {
		// Same argument order as ARGBAffineTransform, with no status returned.
		yuvJNI.ARGBAffineTransformF(src_argb, src_stride_argb, src_width, src_height, matrix, dst_argb, dst_stride_argb, dst_width, dst_height);
	}

	public static int Android420Type(ByteBuffer src_y, int src_stride_y, ByteBuffer src_u, int src_stride_u, ByteBuffer src_v, int src_stride_v,
			int width) {
		// Takes only width and no height, so only row layout and strides feed the result.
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
		// Returns nothing, so the Java side gets no status. U and V come out in separate planes
		// with their own strides.
		yuvJNI.SplitMirrorUVPlane(src_uv, src_stride_uv, dst_u, dst_stride_u, dst_v, dst_stride_v, width, height);
	}

}
