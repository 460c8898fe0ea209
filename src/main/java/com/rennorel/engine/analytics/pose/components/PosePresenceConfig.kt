/*
 * Gathers the pose presence settings in one ComponentConfig; no property has a backing field, and
 * each reads and writes through the delegate that parameter(...) builds from its Parameter object.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

class PosePresenceConfig : ComponentConfig() {
    var minPresenceHeight: Float by parameter(PosePresenceMinimumHeight)
    var maxPresenceHeight: Float by parameter(PosePresenceMaximumHeight)
    var maxChangeFrequency: Double by parameter(PosePresenceMaxChangeFrequency)
    var heightJointsFilter: List<String> by parameter(PosePresenceHeightJointsFilter)
    /**
     * Defaults to 1f, the value set in PosePresenceBodyToHeightJointsRatio.
     */
    var bodyToHeightJointsRatio: Float by parameter(PosePresenceBodyToHeightJointsRatio)
    var poseJointScoreFilterThreshold: Float by parameter(PosePresenceJointScoreFilterThreshold)
    var heartbeatTimeout: Double by parameter(PosePresenceHeartbeat)
}
