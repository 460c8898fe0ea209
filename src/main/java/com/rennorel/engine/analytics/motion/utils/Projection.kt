/*
 * Names the single axes and each two- or three-axis combination, serializable with
 * kotlinx.serialization.
 */
package com.rennorel.engine.analytics.motion.utils

import kotlinx.serialization.Serializable

@Serializable
enum class Projection {
    X, Y, Z, XY, YZ, XZ, XYZ
}
