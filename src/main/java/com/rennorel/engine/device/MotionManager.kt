/*
 * Registers sensor listeners with the system SensorManager and keeps them per sensor type in
 * callBackMap, so a later stop can unregister every listener of that type at once. Each start call
 * registers another listener wrapping its callback. Accelerometer updates are actually read from
 * the gravity sensor.
 */
package com.rennorel.engine.device

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.rennorel.engine.SDK

object MotionManager {
    private val sensorManager =
        SDK.application.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Keyed by Sensor.type; only listeners whose registration succeeded are added.
     */
    private val callBackMap = mutableMapOf<Int, List<SensorEventListener>>()

    class SensorEventListenerImpl(val callback: (event: SensorEvent) -> Unit) :
        SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            callback(event)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    fun startAccelerometerUpdates(callback: (event: SensorEvent) -> Unit) {
        enable(
            sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
            SensorEventListenerImpl(callback)
        )
    }

    fun stopAccelerometerUpdates() {
        // Entries are removed when unregistering, so each stop unregisters only the
        // listeners added for this type since the previous stop.
        callBackMap.remove(Sensor.TYPE_GRAVITY)?.apply {
            forEach {
                sensorManager.unregisterListener(it)
            }
        }
    }

    /**
     * A null sensor, as on a device lacking it, returns without registering, and the callback is
     * then never called. Updates arrive at the SENSOR_DELAY_NORMAL rate.
     */
    private fun enable(sensor: Sensor?, sensorEventListener: SensorEventListener) {
        sensor ?: run { return }
        if (sensorManager.registerListener(
                sensorEventListener,
                sensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        ) {
            callBackMap[sensor.type]?.also {
                callBackMap[sensor.type] = it + sensorEventListener
            } ?: run {
                callBackMap[sensor.type] = listOf(sensorEventListener)
            }
        }
    }
}
