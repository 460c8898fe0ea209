package com.rennorel.engine.sensors

import kotlinx.serialization.Serializable

/**
 * Class to represent a magnetic field in the coach.ai engine.
 */
@Serializable
public data class MagneticField(
    val x: Double,
    val y: Double,
    val z: Double,
)
