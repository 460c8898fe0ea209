/*
 * Extends the image description context with the inference runtime that vision stages use.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.ml.InferenceRuntime

interface VisionRuntimeContext : VisionImageDescriptionContext
{
    /**
     * Inference runtime.
     */
    val runtime: InferenceRuntime
}
