package com.rennorel.engine.sensors

import android.content.Context
import com.rennorel.engine.SDK

/**
 * The default sensor manager for this device
 */
fun SensorManager.Companion.getDefault(): SensorManager = DefaultSensorManager

/**
 * The device's sensors through Android's sensor service. Each [getSensor] call gives a sensor of its own, null when
 * the device has none of that type.
 */
object DefaultSensorManager : SensorManager {
    private val manager: android.hardware.SensorManager
        get() = SDK.application.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager

    @Suppress("UNCHECKED_CAST")
    override fun <D : SensorData> getSensor(sensorType: SensorType<D>): Sensor<D>? {
        if (!isSensorAvailable(sensorType)) return null
        return when (sensorType) {
            Accelerometer -> AccelerometerSensor(manager)
            Gyroscope -> GyroscopeSensor(manager)
            Gravity -> GravitySensor(manager)
            Magnetometer -> MagnetometerSensor(manager)
        } as Sensor<D>
    }

    override fun isSensorAvailable(sensorType: SensorType<*>): Boolean =
        manager.getDefaultSensor(sensorType.native) != null
}
