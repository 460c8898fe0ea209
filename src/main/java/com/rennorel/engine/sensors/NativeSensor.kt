/*
 * Bridges Android's SensorManager to the engine Sensor interface: start registers this object for
 * the default hardware sensor, each callback is parsed by the subclass, cached in sensorData and
 * passed to every subscriber, and stop unregisters it. If the device has no such sensor, start and
 * stop do nothing.
 */
package com.rennorel.engine.sensors

import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.rennorel.engine.time.toMicroseconds

/**
 * Base class for simple sensor implementations that shares logic across implementations.
 */
public abstract class NativeSensor<D : SensorData>(private val manager: SensorManager) : Sensor<D>, SensorEventListener {

    override var sensorData: D? = null

    /**
     * Lazy, because sensorType is set by the subclass after this constructor runs.
     */
    private val sensor: android.hardware.Sensor? by lazy { manager.getDefaultSensor(sensorType.native) }

    private var listeners: Array<SensorListener<D>> = emptyArray()

    override fun start(samplingPeriod: Double) {
        // registerListener takes its delay in whole microseconds.
        sensor?.let { manager.registerListener(this@NativeSensor, it, samplingPeriod.toMicroseconds().toInt()) }
    }

    override fun stop() {
        sensor?.let { manager.unregisterListener(this@NativeSensor, it) }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            parseSensorEvent(it).also { parsedEvent ->
                sensorData = parsedEvent
                eventDelivery(parsedEvent)
            }
        }
    }

    private fun eventDelivery(sensorEvent: D) {
        listeners.forEach { it.sensorDataChanged(sensorEvent) }
    }

    override fun subscribe(listener: SensorListener<D>) {
        listeners += listener
    }

    override fun unsubscribe(listener: SensorListener<D>) {
        // Drops every copy of the listener, including duplicate subscriptions.
        listeners = listeners.filter { it != listener }.toTypedArray()
    }

    override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) {
        // Do nothing.
    }

    internal abstract fun parseSensorEvent(e: SensorEvent): D
}
