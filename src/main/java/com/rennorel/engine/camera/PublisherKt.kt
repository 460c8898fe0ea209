/*
 * Builds a CameraFramePublisher typed as Pipeline, forwarding bus, source, target fps (default 30)
 * and keep-alive timeout (default 0.2) unchanged.
 */
@file:JvmName("PublisherKt")

package com.rennorel.engine.camera

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

fun cameraFramePublisher(
    bus: TypeDispatcher,
    cameraSource: VideoSource,
    targetFps: Int = 30,
    frameKeepAliveTimeout: Double = 0.2
): Pipeline = CameraFramePublisher(
    bus,
    cameraSource,
    targetFps,
    frameKeepAliveTimeout
)
