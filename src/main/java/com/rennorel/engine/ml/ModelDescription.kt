/*
 * Exposes a model's runtime and its named input and output features; a model counts as quantized
 * when any feature is uint8.
 */
package com.rennorel.engine.ml

interface ModelDescription {
    val runtime: MLRuntime
    val inputs: Map<String, FeatureDescription>
    val outputs: Map<String, FeatureDescription>
}

val ModelDescription.isQuantized: Boolean
    get() = inputs.values.any { it.featureType == FeatureType.uint8 } ||
            outputs.values.any { it.featureType == FeatureType.uint8 }
