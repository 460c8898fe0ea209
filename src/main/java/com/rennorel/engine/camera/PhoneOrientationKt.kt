@file:JvmName("PhoneOrientationKt")

package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.currentDeviceRotation
import com.rennorel.engine.sensors.Acceleration
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.sqrt

fun rollAngleOffsetFromCurrentDeviceRotation(acceleration: Acceleration, lensFacing: Camera.LensFacing): Float {
    /* Acceleration value led by gravity: X positive to the right, Y positive to the top,
     * Z positive to the outside of the screen.
     * Rotation values: 0 means perpendicular to the ground (portrait upward)
     *                 positive left, negative right
     *                 ranging from -Pi to Pi (-180 to 180 degrees)
     */
    val angle = when (currentDeviceRotation()) {
        // Each branch remaps axes so the device upright in its current rotation gives 0, e.g. x=0,
        // y=9.8 gives atan2(0, 9.8)=0.
        Rotation.Rotate0Degree -> atan2(-acceleration.x, acceleration.y)
        Rotation.Rotate90Degree -> atan2(-acceleration.y, -acceleration.x)
        Rotation.Rotate180Degree -> atan2(acceleration.x, -acceleration.y)
        Rotation.Rotate270Degree -> atan2(acceleration.y, acceleration.x)
    }.toFloat()

    // The front lens negates the angle, and EXTERNAL always yields 0 regardless of acceleration.
    return angle * when (lensFacing) {
        Camera.LensFacing.BACK -> 1f
        Camera.LensFacing.FRONT -> -1f
        Camera.LensFacing.EXTERNAL -> 0f
    }
}

@Deprecated(
    message = "Function renamed to rollAngleOffsetFromCurrentDeviceRotation", replaceWith = ReplaceWith(
        "rollAngleOffsetFromCurrentDeviceRotation(acceleration, lensFacing)",
        "com.rennorel.engine.camera.rollAngleOffsetFromCurrentDeviceRotation"
    )
)
fun rollAngleFromAcc(acceleration: Acceleration, lensFacing: Camera.LensFacing): Float {
    return rollAngleOffsetFromCurrentDeviceRotation(acceleration, lensFacing)
}

/**
 * Acceleration value led by gravity: X positive to the right, Y positive to the top,
 * Z positive to the outside of the screen.
 * The return value is in radians, range (-Pi, Pi].
 */
fun rollAngleFromAcc360(acceleration: Acceleration, lensFacing: Camera.LensFacing): Float {
    // Device rotation is ignored here, so upright portrait (x=0, y=9.8) gives Pi/2, not 0.
    val angle = atan2(acceleration.y, acceleration.x).toFloat()

    return angle * when (lensFacing) {
        Camera.LensFacing.BACK -> 1f
        Camera.LensFacing.FRONT -> -1f
        Camera.LensFacing.EXTERNAL -> 0f
    }
}

/**
 * Tilt angle of the camera, wrt the ground, in radians. 0 means parallel to the ground, Pi/2 means perpendicular (absolute value)
 */
fun tiltAngleFromAcc(acceleration: Acceleration, lensFacing: Camera.LensFacing): Float {
    val (x, y, z) = acceleration
    // Gravity along z alone, e.g. (0, 0, 9.8), gives asin(1)=Pi/2. An all-zero vector divides 0 by
    // 0 and yields NaN.
    val angle = asin(z / sqrt(x * x + y * y + z * z)).toFloat()

    // The signs are the reverse of the roll functions, with BACK negated here.
    return angle * when (lensFacing) {
        Camera.LensFacing.BACK -> -1f
        Camera.LensFacing.FRONT -> 1f
        Camera.LensFacing.EXTERNAL -> 0f
    }
}
