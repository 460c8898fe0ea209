package com.rennorel.engine.device

/**
 * The first call starts sensor updates; until a reading arrives this returns the stored initial
 * rotation.
 */
fun currentDeviceRotation(): Rotation {
    return SensorRotation.currentSensorRotation()
}
