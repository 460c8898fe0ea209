/*
 * Holds one recorded AR plane as a serializable value, using float arrays for extent, pose and
 * geometry, with an optional anchor and location.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.ar.ARPlaneAlignment
import com.rennorel.engine.math.origin3
import com.rennorel.engine.math.shape.StaticAnchor
import kotlinx.serialization.Serializable

/**
 * Fields missing from the serialized input decode to their defaults: a center at the origin, empty
 * geometry, and a null anchor and location.
 */
@Serializable
internal data class RecordedARPlaneData(
    val size: Float,
    val float3Extent: FloatArray,
    val pose: FloatArray,
    val alignment: ARPlaneAlignment,
    val anchor: StaticAnchor? = null,
    val float3Location: FloatArray? = null,
    val float3RelativeCenter: FloatArray = origin3().toArray(),
    val float3Geometry: List<FloatArray> = emptyList()
)
