/*
 * Serializable enum of feature element types, encoded by constant name.
 */
package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

@Serializable
public enum class FeatureType {
    float32,
    float16,
    float64,
    int32,
    uint8,
    ;
}
