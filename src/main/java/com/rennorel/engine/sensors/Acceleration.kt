package com.rennorel.engine.sensors

import kotlinx.serialization.Serializable

/**
 * Represents raw acceleration data
 */
@Serializable
data class Acceleration(
    val x: Double,
    val y: Double,
    val z: Double,
)
