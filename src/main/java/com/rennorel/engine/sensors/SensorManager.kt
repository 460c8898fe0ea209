package com.rennorel.engine.sensors

/**
 * Wrap the system sensor to allow native platform specific hook implementation using a common API
 */
interface SensorManager {
    /**
     * Gets the default sensor for a given type
     * @param sensorType the type of sensor which is required
     * @return The default sensor for the given type, null when the device has none
     */
    fun <D : SensorData> getSensor(sensorType: SensorType<D>): Sensor<D>?

    /**
     * Is the sensor available on this device
     */
    fun isSensorAvailable(sensorType: SensorType<*>): Boolean

    /**
     * Empty companion object, so platform code can declare extension functions on
     * SensorManager.Companion.
     */
    companion object
}
