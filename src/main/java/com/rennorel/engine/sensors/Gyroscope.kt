/*
 * Declares the Gyroscope sensor type, built on GyroscopeData's companion event spec.
 */
package com.rennorel.engine.sensors

object Gyroscope : SensorType<GyroscopeData>(GyroscopeData)
