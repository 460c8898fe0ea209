/*
 * Per-frame pipeline context that pairs the frame's timestamp and camera with the thread-local
 * tracker holder.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.ar.ARCameraContext
import com.rennorel.engine.camera.Camera

class MultiObjectTrackingContext(
    val threadLocal: MultiObjectTrackingPipelineContext,
    override val timestamp: Double,
    override val camera: Camera
) : ARCameraContext
