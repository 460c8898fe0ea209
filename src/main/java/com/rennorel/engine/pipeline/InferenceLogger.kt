/*
 * Hooks that receive the runtime and the feature map before and after each inference run.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime

interface InferenceLogger {

    fun inputLog(inferenceRuntime: InferenceRuntime, featureSet: Map<String, Feature>)

    fun outputLog(inferenceRuntime: InferenceRuntime, featureSet: Map<String, Feature>)
}
