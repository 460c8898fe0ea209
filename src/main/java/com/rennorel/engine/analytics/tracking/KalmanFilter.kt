/*
 * Wraps a native Kalman filter held through a Long handle, forwarding every call to
 * kalmanfilterJNI. The primary constructor creates the handle, the copy constructor clones it, and
 * destroy releases it and zeroes the handle. Predict, correct and extrapolate pass either fresh or
 * caller-supplied three-element arrays, which the native call fills with location and velocity.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.analytics.ball.nativekalmanfilter.kalmanfilterJNI

class KalmanFilter {
    /**
     * Native handle; zero means destroyed.
     */
    private var filter: Long

    constructor(inputType: KalmanFilterInputType, measNoiseCov: Double = 5e-3, procNoiseCovLoc: Double = 5e-2, procNoiseCovVel: Double = 5e-2, initialTimeDt: Double = 0.3) {
        // The measurement length comes from inputType: three for LOC and six for LOC_AND_VEL.
        filter = kalmanfilterJNI.kf_create(inputType.length, measNoiseCov, procNoiseCovLoc, procNoiseCovVel, initialTimeDt)
    }

    constructor(other: KalmanFilter) {
        // Copying a destroyed filter fails here with IllegalArgumentException instead of passing a
        // zero handle to native code.
        require(other.filter != 0.toLong())
        filter = kalmanfilterJNI.kf_copy(other.filter)
    }

    fun copy() = KalmanFilter(this)

    fun destroy() {
        // Zeroing the handle makes a second destroy call do nothing.
        if (filter != 0.toLong()) {
            kalmanfilterJNI.kf_destroy(filter)
            filter = 0.toLong()
        }
    }

    var processNoiseLocCov: Double
        get() = kalmanfilterJNI.kf_get_process_noise_loc_cov(filter)
        set(cov) = kalmanfilterJNI.kf_set_process_noise_loc_cov(filter, cov)

    var processNoiseVelCov: Double
        get() = kalmanfilterJNI.kf_get_process_noise_vel_cov(filter)
        set(cov) = kalmanfilterJNI.kf_set_process_noise_vel_cov(filter, cov)

    var measurementNoiseCov: Double
        get() = kalmanfilterJNI.kf_get_meas_noise_cov(filter)
        set(cov) = kalmanfilterJNI.kf_set_meas_noise_cov(filter, cov)

    fun setLocation(x: Double, y: Double, z: Double) = kalmanfilterJNI.kf_set_location(filter, x, y, z)

    fun setVelocity(vx: Double, vy: Double, vz: Double) = kalmanfilterJNI.kf_set_velocity(filter, vx, vy, vz)

    fun predict(timestamp: Double, controlSignal: FloatArray): LocationWithVelocity {
        val xc = FloatArray(3)
        val vc = FloatArray(3)
        kalmanfilterJNI.kf_predict_with_control(filter, timestamp, controlSignal, xc, vc)
        return LocationWithVelocity(xc, vc)
    }

    fun correct(timestamp: Double, signal: FloatArray): LocationWithVelocity {
        val xc = FloatArray(3)
        val vc = FloatArray(3)
        correct(timestamp, signal, xc, vc)
        return LocationWithVelocity(xc, vc)
    }

    /**
     * Fills the caller's arrays, so no new arrays are allocated per call.
     */
    fun correct(timestamp: Double, signal: FloatArray, outLocation: FloatArray, outVelocity: FloatArray) {
        kalmanfilterJNI.kf_correct(filter, timestamp, signal, outLocation, outVelocity)
    }

    fun extrapolate(timestamp: Double): LocationWithVelocity {
        val xc = FloatArray(3)
        val vc = FloatArray(3)
        kalmanfilterJNI.kf_extrapolate(filter, timestamp, xc, vc)
        return LocationWithVelocity(xc, vc)
    }

    fun extrapolate(timestamp: Double, outLocation: FloatArray, outVelocity: FloatArray) {
        kalmanfilterJNI.kf_extrapolate(filter, timestamp, outLocation, outVelocity)
    }

    fun resetPmatrix() {
        kalmanfilterJNI.kf_reset_P_matrix(filter)
    }

    /**
     * Read from and written to the native filter on each access; no value is cached here.
     */
    var floorY: Float
        get() = kalmanfilterJNI.kf_get_floor(filter)
        set(value) = kalmanfilterJNI.kf_set_floor(filter, value)
}
