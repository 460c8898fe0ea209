/*
 * Describes the gravity sensor for the SensorComponent base: title, usage texts and scope.
 */
package com.rennorel.engine.sensors.components

/**
 * The qualified name is needed because this object's own name Gravity would otherwise shadow the
 * sensor type.
 */
object Gravity: SensorComponent(com.rennorel.engine.sensors.Gravity) {
    override val title: String get() = "Gravity Sensor"

    /**
     * Getter runs trimIndent on each read, dropping the shared indent and blank edge lines.
     */
    override val description: String get() = """
        The gravity sensor provides a three dimensional vector indicating the direction and magnitude of gravity.
    """.trimIndent()

    override val useCase: String get() = """
        Typically, this sensor is used to determine the device's absolute orientation in relation to the earth gravity.
    """.trimIndent()

    override val limitations: String get() = """
        - The sampling frequency can not be changed at runtime.
        - When multiple instances are running the instance with the highest sampling rate determines the frequency
    """.trimIndent()

    override val scope: String = "gravity"
}
