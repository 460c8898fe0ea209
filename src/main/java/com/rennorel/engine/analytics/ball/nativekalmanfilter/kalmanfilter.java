/*
 * Static pass-throughs to the native Kalman filter: each method forwards its arguments unchanged
 * to the same-named native method in kalmanfilterJNI and returns its result. Filter state lives in
 * native memory and is named by the long handle that kf_create or kf_copy returns. Every other
 * call takes that handle as filterObj, and kf_destroy ends its use. The first call here
 * initializes kalmanfilterJNI, whose static block loads the native library, so a load failure
 * surfaces on that call.
 */
package com.rennorel.engine.analytics.ball.nativekalmanfilter;

public class kalmanfilter {

    /**
     * No checks happen on the Java side: the noise values and MID_PREV reach native code as given,
     * and the returned handle is the only way to reach the filter.
     */
    public static long kf_create(int MID_PREV, double noise_process_loc, double noise_process_vel, double noise_process_z, double noise_meas)
    { return kalmanfilterJNI.kf_create(MID_PREV, noise_process_loc, noise_process_vel, noise_process_z, noise_meas); }

    public static long kf_copy(long filterObj)
    { return kalmanfilterJNI.kf_copy(filterObj); }

    public static void kf_destroy(long filterObj)
    { kalmanfilterJNI.kf_destroy(filterObj); }

    /**
     * The float arrays are passed by reference, so the native code sees the caller's own arrays
     * and may change them.
     */
    public static void kf_predict_with_control(long filterObj, double dt, float[] a, float[] u, float[] x)
    { kalmanfilterJNI.kf_predict_with_control(filterObj, dt, a, u, x); }

    public static void kf_correct(long filterObj, double dt, float[] x, float[] u, float[] z)
    { kalmanfilterJNI.kf_correct(filterObj, dt, x, u, z); }

    public static void kf_extrapolate(long filterObj, double dt, float[] a, float[] x)
    { kalmanfilterJNI.kf_extrapolate(filterObj, dt, a, x); }

    public static void kf_set_floor(long filterObj, float floor)
    { kalmanfilterJNI.kf_set_floor(filterObj, floor); }

    public static float kf_get_floor(long filterObj)
    { return kalmanfilterJNI.kf_get_floor(filterObj); }

    public static void kf_reset_P_matrix(long filterObj)
    { kalmanfilterJNI.kf_reset_P_matrix(filterObj); }

    public static void kf_set_process_noise_loc_cov(long filterObj, double cov)
    { kalmanfilterJNI.kf_set_process_noise_loc_cov(filterObj, cov); }

    public static void kf_set_process_noise_vel_cov(long filterObj, double cov)
    { kalmanfilterJNI.kf_set_process_noise_vel_cov(filterObj, cov); }

    public static void kf_set_meas_noise_cov(long filterObj, double cov)
    { kalmanfilterJNI.kf_set_meas_noise_cov(filterObj, cov); }

    public static double kf_get_process_noise_loc_cov(long filterObj)
    { return kalmanfilterJNI.kf_get_process_noise_loc_cov(filterObj); }

    public static double kf_get_process_noise_vel_cov(long filterObj)
    { return kalmanfilterJNI.kf_get_process_noise_vel_cov(filterObj); }

    public static double kf_get_meas_noise_cov(long filterObj)
    { return kalmanfilterJNI.kf_get_meas_noise_cov(filterObj); }

    public static void kf_set_location(long filterObj, double x, double y, double z)
    { kalmanfilterJNI.kf_set_location(filterObj, x, y, z); }

    public static void kf_set_velocity(long filterObj, double vx, double vy, double vz)
    { kalmanfilterJNI.kf_set_velocity(filterObj, vx, vy, vz); }

}
