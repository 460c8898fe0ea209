/*
 * Wraps a PoseReliability for a pipeline; disposing it releases nothing.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.lifecycle.Disposable

class PoseReliabilityPipelineContext(val poseReliability: PoseReliability) : Disposable {
    override fun dispose() {
        // no resources to clean up
    }
}
