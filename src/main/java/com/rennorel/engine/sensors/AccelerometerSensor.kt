/*
 * Turns native Android accelerometer events into AccelerometerData readings through the
 * NativeSensor base class.
 */
package com.rennorel.engine.sensors

import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.rennorel.engine.time.fromNanoseconds

/**
 * Accelerometer data listener
 */
class AccelerometerSensor(
    sensorManager: SensorManager,
) : NativeSensor<AccelerometerData>(
        sensorManager,
    ) {
    override val sensorType = Accelerometer

    /**
     * Takes event values 0, 1 and 2 as x, y and z, converts the nanosecond timestamp, and lets uid
     * default to a new one.
     */
    override fun parseSensorEvent(event: SensorEvent) =
        AccelerometerData(
            timestamp = Double.fromNanoseconds(event.timestamp),
            acceleration =
                Acceleration(
                    x = event.values[0].toDouble(),
                    y = event.values[1].toDouble(),
                    z = event.values[2].toDouble(),
                ),
        )
}
