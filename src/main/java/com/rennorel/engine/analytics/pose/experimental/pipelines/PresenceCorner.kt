package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.presence.EdgeDistance

/**
 * Represents a joint's distance to a specific corner
 */
data class PresenceCorner(
    val landmark: LandmarkDefinition,
    val xDistance: EdgeDistance,
    val yDistance: EdgeDistance
)
