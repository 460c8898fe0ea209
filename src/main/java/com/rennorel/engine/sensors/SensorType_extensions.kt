/*
 * Maps each engine sensor type to its Android sensor constant, for use within this module only.
 */
package com.rennorel.engine.sensors

import android.hardware.Sensor as AndroidSensor

internal val SensorType<*>.native: Int
    get() = when (this) {
        Accelerometer -> AndroidSensor.TYPE_ACCELEROMETER
        Gyroscope -> AndroidSensor.TYPE_GYROSCOPE
        Gravity -> AndroidSensor.TYPE_GRAVITY
        Magnetometer -> AndroidSensor.TYPE_MAGNETIC_FIELD
    }
