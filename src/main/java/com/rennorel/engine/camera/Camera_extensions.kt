/*
 * Builds 4x4 view matrices that turn the camera image upright, for the back or the front lens. One
 * function uses gravity readings: it gets tilt and roll from the acceleration and adds a lens
 * correction to the sensor rotation. The other uses only the sensor rotation, moved to one of four
 * fixed quarter-turn matrices. Both start from a 3x3 matrix and widen it with to4x4.
 */
package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.toDegree
import com.rennorel.engine.sensors.GravityData
import kotlin.math.PI
import kotlin.math.abs

private val logger = Logger("Camera Extension")

fun correctedGravityViewMatrix(
    sensorRotation: Rotation,
    gravityData: GravityData?,
    lensFacing: Camera.LensFacing
): Float4x4 {

    if (gravityData != null) {
        val tiltAngle = tiltAngleFromAcc(gravityData.acceleration, lensFacing)
        // Roll is read only while the tilt is below 80 degrees either way; closer to vertical it
        // is set to 0.
        val rollAngle = if ((abs(tiltAngle).toDegree) < 80.0f) {
            rollAngleFromAcc360(gravityData.acceleration, lensFacing)
        } else {
            0.0f
        }

        // -90 deg back, +90 deg front
        val angleCorrection = sensorRotation.radians + if (lensFacing == Camera.LensFacing.BACK) (-PI / 2).toFloat() else (PI / 2).toFloat()

        logger.verbose {
            "phone angles in correctedGravityViewMatrix for sensor rotation$sensorRotation: tilt=${tiltAngle.toDegree} roll=${rollAngle.toDegree}" +
                    " + correction=${angleCorrection.toDegree}"
        }

        // The identity is turned about X by the negative tilt, then about Z by roll plus
        // correction; for example, back lens, sensor rotation 90 degrees, flat tilt and no roll
        // give PI/2 - PI/2 = 0 about Z.
        return Float3x3(
            floatArrayOf(
                1.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
            )
        ).rotateX(-tiltAngle).rotateZ(rollAngle + angleCorrection)
            .to4x4()
    } else {
        return Float3x3(
            floatArrayOf(
                1.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
            )
        ).to4x4()
    }
}

fun rotatedViewMatrix(
    sensorRotation: Rotation,
    lensFacing: Camera.LensFacing
): Float4x4 {
    // Only the back lens is moved back a quarter turn before the lookup, so back with
    // Rotate90Degree picks the identity.
    val correctedSensorRotation =
        sensorRotation + if (lensFacing == Camera.LensFacing.BACK) -Rotation.Rotate90Degree else Rotation.Rotate0Degree

    return when (correctedSensorRotation) {
        Rotation.Rotate0Degree -> Float3x3.IDENTITY

        Rotation.Rotate90Degree -> Float3x3(
            floatArrayOf(
                0.0f, 1.0f, 0.0f,
                -1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f
            )
        )


        Rotation.Rotate180Degree -> Float3x3(
            floatArrayOf(
                -1.0f, 0.0f, 0.0f,
                0.0f, -1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
            )
        )

        Rotation.Rotate270Degree -> Float3x3(
            floatArrayOf(
                0.0f, -1.0f, 0.0f,
                1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f
            )
        )
    }.to4x4()
}
