/*
 * Sensor component that describes the accelerometer to users, tied to the accelerometer sensor
 * type, with user-facing text and a scope string.
 */
package com.rennorel.engine.sensors.components

object Accelerometer : SensorComponent(
    com.rennorel.engine.sensors.Accelerometer
) {
    override val title: String = "Accelerometer"

    /**
     * trimIndent removes the shared leading indentation and the blank first and last lines of the
     * raw string.
     */
    override val description: String = """
        The linear acceleration sensor provides you with a three-dimensional vector representing acceleration along each device axis.
        You can use this value to perform gesture detection.
        The value can also serve as input to an inertial navigation system, which uses dead reckoning.
    """.trimIndent()
    override val useCase: String = """
        You typically use this sensor when you want to obtain acceleration data without the influence of gravity.
        For example, you could use this sensor to see how fast your phone is moving.
    """.trimIndent()
    override val limitations: String = """
        - The sampling frequency can not be changed at runtime.
        - When multiple instances are running the instance with the highest sampling rate determines the frequency
    """.trimIndent()
    override val scope: String = "accelerometer"

}
