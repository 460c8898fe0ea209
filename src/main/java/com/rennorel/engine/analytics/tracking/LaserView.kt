package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

/**
 * A single laser tracking view: detected balls, persons and regions of interest for one frame.
 */
@Serializable
data class LaserView(
    val id: Int = 0,
    val balls: List<LaserBall> = emptyList(),
    val persons: List<LaserPerson2d> = emptyList(),
    val url: String = "",
    val valid: Boolean = true,
    val frame_nr: Int? = 0,
    val best_track: Long = -1,
    val shape: List<Int> = emptyList(),
    val rois: List<LaserRoi> = emptyList()
)
