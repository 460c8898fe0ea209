/*
 * Turns Android magnetometer SensorEvents into MagnetometerData, using NativeSensor for the
 * listener plumbing.
 */
package com.rennorel.engine.sensors

import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.rennorel.engine.time.fromNanoseconds

/**
 * Android OS implementation of the Magnetometer.
 */
public class MagnetometerSensor(sensorManager: SensorManager) : NativeSensor<MagnetometerData>(sensorManager) {

    override val sensorType: Magnetometer = Magnetometer

    /**
     * Expects values to hold at least three floats for x, y and z; the nanosecond timestamp
     * becomes a Double time.
     */
    override fun parseSensorEvent(event: SensorEvent): MagnetometerData = MagnetometerData(
        Double.fromNanoseconds(event.timestamp),
        MagneticField(
            event.values[0].toDouble(),
            event.values[1].toDouble(),
            event.values[2].toDouble(),
        ),
    )
}
