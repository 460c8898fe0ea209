/*
 * Declares a contract that pairs a camera with a timestamp.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.Camera

public interface ARCameraContext {
    public val timestamp: Double

    public val camera: Camera
}
