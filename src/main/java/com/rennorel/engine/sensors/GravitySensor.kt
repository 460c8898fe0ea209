/*
 * Gravity NativeSensor that turns each Android SensorEvent into a GravityData, converting the
 * nanosecond timestamp and copying three axes.
 */
package com.rennorel.engine.sensors

import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.rennorel.engine.time.fromNanoseconds

class GravitySensor(sensorManager: SensorManager) : NativeSensor<GravityData>(sensorManager) {

    override val sensorType = Gravity

    /**
     * The x, y and z components come from values[0], [1] and [2], widened from Float to Double.
     */
    override fun parseSensorEvent(event: SensorEvent): GravityData = GravityData(
        timestamp = Double.fromNanoseconds(event.timestamp),
        acceleration = Acceleration(
            x = event.values[0].toDouble(),
            y = event.values[1].toDouble(),
            z = event.values[2].toDouble()
        )
    )

}
