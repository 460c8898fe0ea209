/*
 * Accelerometer sensor type, bound to the AccelerometerData companion event spec.
 */
package com.rennorel.engine.sensors

object Accelerometer :
    SensorType<AccelerometerData>(
        AccelerometerData,
    )
