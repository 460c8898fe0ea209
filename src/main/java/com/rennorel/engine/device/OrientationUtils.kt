/*
 * Converts a gravity-like vector into the nearest of four screen rotations, returning null when
 * the device lies too flat to tell.
 */
package com.rennorel.engine.device

import kotlin.math.atan2
import kotlin.math.roundToInt

object OrientationUtils {
    private val oneEightyOverPi = (180f / Math.PI).toFloat()

    fun accelToRotation(x: Double, y: Double, z: Double): Rotation? {
        // The tilt test requires x²+y² to be at least a quarter of z², that is, a vector at least
        // about 26.6° off the z axis. The angle is 90 minus atan2(-y, x) in degrees, folded into
        // 0..359. For example, x=0, y=-9.8 gives atan2 of 90°, so the angle is 0 and the result is
        // Rotate0Degree.
        val realOrientation = if ((4 * (x * x + y * y)) >= (z * z)) {
            ((90 - (oneEightyOverPi.toDouble() * atan2(-y, x)).roundToInt()) % 360).let {
                if (it < 0) {
                    it + 360
                } else {
                    it
                }
            }
        } else {
            -1
        }

        if (realOrientation == -1) {
            return null
        }

        // Angles below 45 or from 315 up map to 0, up to 135 to 90, up to 225 to 180, and the rest
        // to 270.
        return when {
            realOrientation >= 45 && realOrientation < 315 -> {
                when {
                    realOrientation <= 135 -> Rotation.Rotate90Degree

                    realOrientation <= 225 -> Rotation.Rotate180Degree

                    realOrientation < 315 -> Rotation.Rotate270Degree

                    else -> null
                }
            }
            else -> Rotation.Rotate0Degree
        }
    }
}
