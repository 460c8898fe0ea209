/*
 * Serializable three-axis rotation rate, one double per x, y, z axis.
 */
package com.rennorel.engine.sensors

import kotlinx.serialization.Serializable

@Serializable
data class RotationRate(
    val x: Double,
    val y: Double,
    val z: Double,
)
