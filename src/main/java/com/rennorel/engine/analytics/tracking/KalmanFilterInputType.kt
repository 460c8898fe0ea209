/*
 * Names Kalman filter inputs and the measurement length each one passes to kf_create.
 */
package com.rennorel.engine.analytics.tracking

enum class KalmanFilterInputType(val length: Int) {
    LOC(3),
    LOC_AND_VEL(6)
}
