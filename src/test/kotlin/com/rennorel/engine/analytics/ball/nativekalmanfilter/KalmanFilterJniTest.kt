/*
 * Drives the native Kalman filter through its JNI bindings, which write results into caller-owned
 * location and velocity arrays. A filter handle is created, seeded, corrected with noiseless
 * constant-velocity measurements, extrapolated, copied and finally destroyed.
 */
package com.rennorel.engine.analytics.ball.nativekalmanfilter

import org.junit.Assert.assertEquals
import org.junit.Test

class KalmanFilterJniTest {

    @Test
    fun tracksAConstantVelocityPointAndExtrapolates() {
        // The order analytics/tracking/KalmanFilter passes: size, measurement, location and
        // velocity noise, initial step.
        val filter = kalmanfilter.kf_create(3, 5e-3, 5e-2, 5e-2, 0.3)
        // Seeded at the trajectory's point for t = 0.
        kalmanfilter.kf_set_location(filter, 1.0, 2.0, 0.0)
        val location = FloatArray(3)
        val velocity = FloatArray(3)
        // 21 measurements 0.1 s apart of x = 1 + 2t, y = 2 - t; the last, at t = 2, is (5, 0).
        for (i in 0..20) {
            val t = i * 0.1
            kalmanfilter.kf_correct(filter, t, floatArrayOf((1 + 2 * t).toFloat(), (2 - t).toFloat(), 0f), location, velocity)
        }
        assertEquals(5f, location[0], 0.05f)
        assertEquals(0f, location[1], 0.05f)
        assertEquals(2f, velocity[0], 0.1f)
        assertEquals(-1f, velocity[1], 0.1f)

        // At t = 3 the track gives x = 1 + 6 = 7 and y = 2 - 3 = -1.
        kalmanfilter.kf_extrapolate(filter, 3.0, location, velocity)
        assertEquals(7f, location[0], 0.15f)
        assertEquals(-1f, location[1], 0.15f)

        // A copy goes on alone; the floor holds extrapolated locations up.
        val copy = kalmanfilter.kf_copy(filter)
        kalmanfilter.kf_set_floor(copy, 0f)
        kalmanfilter.kf_extrapolate(copy, 3.0, location, velocity)
        assertEquals(0f, location[1], 0f)
        kalmanfilter.kf_extrapolate(filter, 3.0, location, velocity)
        assertEquals(-1f, location[1], 0.15f)
        kalmanfilter.kf_destroy(copy)
        kalmanfilter.kf_destroy(filter)
    }
}
