package com.rennorel.engine.device

import android.content.Context
import android.view.WindowManager
import com.rennorel.engine.SDK

/**
 * The first call starts sensor updates; until a reading arrives this returns the stored initial
 * rotation.
 */
fun currentDeviceRotation(): Rotation {
    return SensorRotation.currentSensorRotation()
}

/**
 * The rotation of the default display (the user interface) from its natural orientation.
 */
@Suppress("DEPRECATION")
fun currentInterfaceRotation(): Rotation {
    val windowManager = SDK.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return Rotation.degreeToRotation(windowManager.defaultDisplay.rotation * 90f)
}
