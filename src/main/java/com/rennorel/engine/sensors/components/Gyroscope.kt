/*
 * Declares the gyroscope sensor component, a SensorComponent singleton bound to the sensors
 * package's Gyroscope type that adds only display texts and its scope.
 */
package com.rennorel.engine.sensors.components

/**
 * Sensor component for Gyroscope
 */
object Gyroscope :
    SensorComponent(
        com.rennorel.engine.sensors.Gyroscope
    ) {
    override val title: String = "Gyroscope Sensor"

    override val description: String = "The gyroscope readings represents the orientation of the device as a combination of an angle and an axis, in which the device has rotated through an angle θ around an axis (x, y, or z)."

    override val useCase: String = "Typically, this sensor is used to determine the device's relative orientation in space."

    override val limitations: String =
        "- The sampling frequency can not be changed at runtime.\n- When multiple instances are running the instance with the highest sampling rate determines the frequency"

    /**
     * Passed to SensorComponentConfig as its scope whenever instantiateConfig runs.
     */
    override val scope: String = "gyroscope"
}
