package com.rennorel.engine.math

import com.rennorel.engine.math.shape.Sphere
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault is an experimental serialization API, so it needs this opt-in.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MeasuredSphere(
    val center: Float3,
    val radius: Float,
    // Always written out, even when it has the default value
    @EncodeDefault val rmse: Float = 0f,
) {
    fun diameter(): Float = 2 * radius

    /**
     * Only center and radius carry over; rmse is dropped.
     */
    fun asSphere() = Sphere(center, radius)
}
