/*
 * Groups the inputs of kick-off detection into one value: the pipeline context, a goal
 * intersection, the ball trajectory and the frame metadata history.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.camera.FrameMetaHistory

data class KickOffDetectionContext(
    val threadLocal: KickOffDetectionPipelineContext,
    val goalIntersection: GoalIntersection,
    val trajectory: List<BallLocation>,
    val frameMetaHistory: FrameMetaHistory
)
