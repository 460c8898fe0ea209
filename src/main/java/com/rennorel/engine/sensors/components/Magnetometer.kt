/*
 * Declares the magnetometer sensor component, a SensorComponent singleton whose pipeline reads the
 * sensors package's Magnetometer type. Apart from that binding, it supplies only user-facing texts
 * and a scope.
 */
package com.rennorel.engine.sensors.components

/**
 * The sensor type is written fully qualified because this object's own name shadows
 * com.rennorel.engine.sensors.Magnetometer inside this package.
 */
object Magnetometer : SensorComponent(
    com.rennorel.engine.sensors.Magnetometer
) {
    override val title: String = "Magnetometer Sensor"

    override val description: String = "The geomagnetic rotation vector sensor is similar to the rotation vector sensor, but it doesn't use the gyroscope.\n" +
        "The accuracy of this sensor is lower than the normal rotation vector sensor, but the power consumption is reduced.\n" +
        "Use this sensor only if you want to collect rotation information in the background without using too much battery.\n" +
        "This sensor is most useful when used in conjunction with batching."

    override val useCase: String = "Compute the device's orientation with lower energy consumption."

    /**
     * Same text as the gyroscope component; in SensorComponent the sampling period reaches the
     * sensor only through start().
     */
    override val limitations: String =
        "- The sampling frequency can not be changed at runtime.\n- When multiple instances are running the instance with the highest sampling rate determines the frequency"

    /**
     * Becomes the scope of each config built by instantiateConfig.
     */
    override val scope: String = "magnetometer"
}
