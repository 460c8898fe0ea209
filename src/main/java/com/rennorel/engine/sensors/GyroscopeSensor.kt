/*
 * Gyroscope NativeSensor: each Android SensorEvent becomes a GyroscopeData, with its nanosecond
 * timestamp converted by Double.fromNanoseconds.
 */
package com.rennorel.engine.sensors

import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.rennorel.engine.time.fromNanoseconds

class GyroscopeSensor(sensorManager: SensorManager) : NativeSensor<GyroscopeData>(sensorManager) {

    override val sensorType = Gyroscope

    /**
     * values[0], [1] and [2] become the x, y and z rotation rates as Doubles, so an event with
     * fewer than three values throws.
     */
    override fun parseSensorEvent(event: SensorEvent): GyroscopeData = GyroscopeData(
        timestamp = Double.fromNanoseconds(event.timestamp),
        rotationRate = RotationRate(
            x = event.values[0].toDouble(),
            y = event.values[1].toDouble(),
            z = event.values[2].toDouble()
        )
    )

}
