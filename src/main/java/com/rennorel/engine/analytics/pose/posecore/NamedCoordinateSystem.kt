/*
 * Names the coordinate spaces a pose value can be expressed in.
 */
package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

@Serializable
enum class NamedCoordinateSystem {
    MODEL,
    CAMERA,
    WORLD,
    IMAGE,
    PIXEL,
}
