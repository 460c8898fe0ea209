package com.rennorel.engine.sensors

/**
 * The default sensor manager for this device
 */
val SensorManager.Companion.default: SensorManager
    get() = DefaultSensorManager
