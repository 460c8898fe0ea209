/*
 * Starts gravity-sensor listening the first time a rotation is requested and keeps the latest
 * derived rotation, which begins as the interface rotation. Stopping clears the flag, so the next
 * query starts listening again.
 */
package com.rennorel.engine.device

import com.rennorel.engine.concurrent.atomics.AtomicBoolean

object SensorRotation {
    private val isAccelerometerUpdateStarted = AtomicBoolean(false)

    internal var currentRotation: Rotation = currentInterfaceRotation()

    fun currentSensorRotation(): Rotation {
        // compareAndSet lets only one caller register a listener until the next stop. The vector
        // is negated before conversion, and too-flat readings keep the previous rotation.
        if (isAccelerometerUpdateStarted.compareAndSet(false, true)) {
            MotionManager.startAccelerometerUpdates {
                val (x, y, z) = it.values
                OrientationUtils.accelToRotation(-x.toDouble(), -y.toDouble(), -z.toDouble())?.also {
                    currentRotation = it
                }
            }
        }

        return currentRotation
    }

    fun stopSensorRotation() {
        if (isAccelerometerUpdateStarted.compareAndSet(true, false)) {
            MotionManager.stopAccelerometerUpdates()
        }
    }
}
