/*
 * Reads libyuv's four rotation constants through JNI once, when the file initializes.
 * Rotation.native then maps each Rotation to the matching value for native rotate calls.
 */
package com.rennorel.engine.image

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.nativelibyuv.yuvJNI

/**
 * These are private, so callers reach them only through Rotation.native.
 */
private val kRotate0 = yuvJNI.kRotate0_get()
private val kRotate90 = yuvJNI.kRotate90_get()
private val kRotate180 = yuvJNI.kRotate180_get()
private val kRotate270 = yuvJNI.kRotate270_get()

/**
 * Return the native libyuv rotation mode of the [Rotation]
 */
public val Rotation.native : Int
    get() {
        return when (this) {
            Rotation.Rotate0Degree -> kRotate0
            Rotation.Rotate90Degree -> kRotate90
            Rotation.Rotate180Degree -> kRotate180
            Rotation.Rotate270Degree -> kRotate270
        }
    }
