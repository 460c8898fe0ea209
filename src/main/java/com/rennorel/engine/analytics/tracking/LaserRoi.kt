package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

/** A named region of interest with its bounding box. */
@Serializable
data class LaserRoi(
    val name: String = "",
    val bbox: LaserBox = LaserBox(),
)
