/*
 * Static entry points for converting 8-bit samples in a ByteBuffer into a FloatBuffer, each
 * forwarding its arguments unchanged and in the same order to the same-named native method in
 * bufferutilsJNI. The first call to any of them initializes bufferutilsJNI, whose static block
 * loads the native library, so the conversion itself runs in native code and a library load
 * failure surfaces at that first call.
 */
package com.rennorel.engine.nativecore;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Holds no state, and nothing here checks byte_length against the buffers' capacities before
 * handing them to native code.
 */
public class bufferutils {
    public static void uint8_to_float32_buffer(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length) {
        bufferutilsJNI.uint8_to_float32_buffer(buffer0, buffer1, byte_length);
    }

    public static void int8_to_float32_buffer(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length) {
        bufferutilsJNI.int8_to_float32_buffer(buffer0, buffer1, byte_length);
    }

    public static void uint8_to_float32_buffer_zero_mean(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length) {
        bufferutilsJNI.uint8_to_float32_buffer_zero_mean(buffer0, buffer1, byte_length);
    }

    public static void uint8_to_float32_buffer_zero_mean_scaled(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length, float channelScaler) {
        bufferutilsJNI.uint8_to_float32_buffer_zero_mean_scaled(buffer0, buffer1, byte_length, channelScaler);
    }

    public static void uint8_to_float32_buffer_normalize_fallback(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length, float mean, float stddev) {
        bufferutilsJNI.uint8_to_float32_buffer_normalize_fallback(buffer0, buffer1, byte_length, mean, stddev);
    }

    public static void uint8_to_float32_buffer_zero_mean_c(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length) {
        bufferutilsJNI.uint8_to_float32_buffer_zero_mean_c(buffer0, buffer1, byte_length);
    }

    /**
     * The means and then the standard deviations cross in r, g, b order, landing as jarg4 to jarg6
     * and jarg7 to jarg9 of the native signature.
     */
    public static void uint8_to_float32_buffer_normalize_rgb(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length, float mean_r, float mean_g, float mean_b, float stddev_r, float stddev_g, float stddev_b) {
        bufferutilsJNI.uint8_to_float32_buffer_normalize_rgb(buffer0, buffer1, byte_length, mean_r, mean_g, mean_b, stddev_r, stddev_g, stddev_b);
    }

    /**
     * Same layout as the rgb variant with an alpha entry appended to each group, so the four means
     * come before the four standard deviations.
     */
    public static void uint8_to_float32_buffer_normalize_rgba(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length, float mean_r, float mean_g, float mean_b, float mean_a, float stddev_r, float stddev_g, float stddev_b, float stddev_a) {
        bufferutilsJNI.uint8_to_float32_buffer_normalize_rgba(buffer0, buffer1, byte_length, mean_r, mean_g, mean_b, mean_a, stddev_r, stddev_g, stddev_b, stddev_a);
    }

    /**
     * The six swiz_c values follow the eight floats as jarg12 to jarg17; how they are read is
     * decided only on the native side.
     */
    public static void uint8_to_float32_buffer_normalize_swizzle(ByteBuffer buffer0, FloatBuffer buffer1, int byte_length, float mean_r, float mean_g, float mean_b, float mean_a, float stddev_r, float stddev_g, float stddev_b, float stddev_a, int swiz_c0, int swiz_c1, int swiz_c2, int swiz_c3, int swiz_c4, int swiz_c5) {
        bufferutilsJNI.uint8_to_float32_buffer_normalize_swizzle(buffer0, buffer1, byte_length, mean_r, mean_g, mean_b, mean_a, stddev_r, stddev_g, stddev_b, stddev_a, swiz_c0, swiz_c1, swiz_c2, swiz_c3, swiz_c4, swiz_c5);
    }

}
