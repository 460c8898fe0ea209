package com.rennorel.engine.analytics.tracking

/**
 * Holder for a location vector and its velocity vector.
 */
data class LocationWithVelocity(
    val location: FloatArray,
    val velocity: FloatArray
)
