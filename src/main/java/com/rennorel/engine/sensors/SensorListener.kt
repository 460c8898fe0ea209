package com.rennorel.engine.sensors

/**
 * Notify a listener about data from [Sensor]
 */
interface SensorListener<D : SensorData> {
    /**
     * Notify the listener about a sensor data change
     * @param sensorData The data sent by the sensor
     */
    fun sensorDataChanged(sensorData: D)
}
