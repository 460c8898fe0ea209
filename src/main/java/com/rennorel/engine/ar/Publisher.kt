/*
 * Builds an ARFramePublisher pipeline from a dispatcher and an AR source, defaulting to 30 fps and
 * a 0.2 keep-alive timeout.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

fun arFramePublisher(
    bus: TypeDispatcher,
    nativeSession: AugmentedRealitySource,
    targetFps: Int = 30,
    frameKeepAliveTimeout: Double = 0.2,
): Pipeline {
    return ARFramePublisher(
        bus,
        nativeSession,
        targetFps,
        frameKeepAliveTimeout,
    )
}
