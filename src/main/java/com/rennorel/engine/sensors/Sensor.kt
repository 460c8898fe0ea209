package com.rennorel.engine.sensors

/**
 * A sensor is able to capture events and emit them
 */
interface Sensor<D : SensorData> {

    /**
     * The type of this sensor
     */
    val sensorType: SensorType<D>

    /**
     * The sensor's last data
     */
    var sensorData: D?

    /**
     * Sets a listener which will be notified every time a new data is available
     */
    fun subscribe(listener: SensorListener<D>)

    /**
     * Remove the subscription of the listener
     */
    fun unsubscribe(listener: SensorListener<D>)

    /**
     * Tries to start the sensor. May have no effect if already started
     * @param samplingPeriod amount of time after which the system should sample the sensor data
     */
    fun start(samplingPeriod: Double)

    /**
     * Stops the sensor
     */
    fun stop()
}
