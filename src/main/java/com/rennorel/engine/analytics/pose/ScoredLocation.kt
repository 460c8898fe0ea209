package com.rennorel.engine.analytics.pose

import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

/** A 3D location with a score. */
@Serializable
public data class ScoredLocation(val loc: Float3, val score: Float)
