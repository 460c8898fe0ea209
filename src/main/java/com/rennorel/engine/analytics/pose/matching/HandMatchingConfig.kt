/*
 * Holds the hand-matching parameters: definition resource paths, resend interval, pose window size
 * and the match and no-match bounds. The definitions are built from those paths through the
 * lazyThreadSafe delegate.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

@ExperimentalCoachAPI
public class HandMatchingConfig : ComponentConfig() {
    public var handMatchingConfigs: List<String> by parameter(HandMatchingDefinitionConfigs)
    public var resendEventAfter: Double by parameter(ResendHandPoseMatchEventAfter)
    public var poseWindowSize: Int by parameter(PoseWindowSize)
    public var lowerBoundForMatch: Int by parameter(LowerBoundForMatch)
    public var upperBoundForNoMatch: Int by parameter(UpperBoundForNoMatch)

    public var handMatchingDefinitions: List<HandMatchingDefinition> by lazyThreadSafe {
        // Each path is deserialized with the HandMatchingDefinition serializer, in list order; an
        // empty path list yields an empty list.
        handMatchingConfigs.map { ResourceManager.loadByPath(it, HandMatchingDefinition.serializer()) }
    }
}
