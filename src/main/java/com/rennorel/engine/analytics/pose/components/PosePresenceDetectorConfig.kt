/*
 * Groups the pose presence detector's tunable settings, each property delegated through
 * parameter(...) to the Parameter object named in its declaration, which supplies its value. Most
 * settings are read-only, but distanceToCenterPosition and posePresenceMinHeight are declared var,
 * so code holding the config can also assign them.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.presence.PresenceMode
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

@ExperimentalCoachAPI
class PosePresenceDetectorConfig() : ComponentConfig() {
    /**
     * Typed Double, unlike the Float and Int settings; its Parameter object,
     * PosePresenceDetectorHeartbeat, defaults to 1.0 seconds.
     */
    val heartbeatTimeout: Double by parameter(PosePresenceDetectorHeartbeat)
    val minNumberOfMatchesForMatching: Int by parameter(PosePresenceMinNumberOfMatchesForMatching)
    val minNumberOfNonMatchesForNotMatching: Int by parameter(PosePresenceMinNumberOfNonMatchesForNotMatching)
    var distanceToCenterPosition: Float by parameter(DistanceToCenterPosition)
    var posePresenceMinHeight: Float by parameter(PosePresenceMinHeight)
    val poseJointScoreFilterThreshold: Float by parameter(PosePresenceDetectorJointScoreFilterThreshold)
    val presencePreset: PresenceMode by parameter(PosePresencePreset)

    /**
     * Shoulders, hips and ankles each get a min-distance and a grace value on both the X and Y
     * axis, twelve settings in all.
     */
    val shouldersXMinDist: Float by parameter(PosePresenceShoulderXMinDist)
    val shouldersXGrace: Float by parameter(PosePresenceShoulderXGrace)
    val shouldersYMinDist: Float by parameter(PosePresenceShoulderYMinDist)
    val shouldersYGrace: Float by parameter(PosePresenceShoulderYGrace)
    val hipsXMinDist: Float by parameter(PosePresenceHipXMinDist)
    val hipsXGrace: Float by parameter(PosePresenceHipXGrace)
    val hipsYMinDist: Float by parameter(PosePresenceHipYMinDist)
    val hipsYGrace: Float by parameter(PosePresenceHipYGrace)
    val anklesXMinDist: Float by parameter(PosePresenceAnkleXMinDist)
    val anklesXGrace: Float by parameter(PosePresenceAnkleXGrace)
    val anklesYMinDist: Float by parameter(PosePresenceAnkleYMinDist)
    val anklesYGrace: Float by parameter(PosePresenceAnkleYGrace)
}
