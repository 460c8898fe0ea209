/*
 * Holds one immutable set of anchor-generation settings. The first five fields have no defaults,
 * so decoding fails if any of them is missing. Every other field falls back to its listed default.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization builds the serializer from this constructor. The four list fields default
 * to empty, so code reading them must handle zero entries.
 */
@Serializable
data class SsdAnchorsCalculatorOptions(
    val numLayers: Int,
    val minScale: Float,
    val maxScale: Float,
    val inputSizeHeight: Int,
    val inputSizeWidth: Int,
    val anchorOffsetX: Float = 0.5f,
    val anchorOffsetY: Float = 0.5f,
    val strides: List<Int> = emptyList(),
    val aspectRatios: List<Float> = emptyList(),
    val fixedAnchorSize: Boolean = false,
    val interpolatedScaleAspectRatio: Float = 1.0f,
    val reduceBoxesInLowestLayer: Boolean = false,
    val featureMapWidth: List<Int> = emptyList(),
    val featureMapHeight: List<Int> = emptyList(),
    val multiscaleAnchorGeneration: Boolean = false,
    val minLevel: Int = 3,
    val maxLevel: Int = 7,
    val anchorScale: Float = 4.0f,
    val scalesPerOctave: Int = 2,
    val normalizeCoordinates: Boolean = true
)
