/*
 * Declares the pose matching component's tunable parameters and turns the configured resource
 * paths into ReferencePoseMatchingDefinition objects through ResourceManager.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class PoseMatchingConfig : ComponentConfig() {
    var poseMatchingConfigs: List<String> by parameter(PoseMatchingDefinitionConfigs)

    var resendEventAfter: Double by parameter(ResendPoseMatchEventAfter)

    var poseWindowSize: Int by parameter(PoseWindowSize)

    var lowerBoundForMatch: Int by parameter(LowerBoundForMatch)

    var upperBoundForNoMatch: Int by parameter(UpperBoundForNoMatch)

    /**
     * Each path in poseMatchingConfigs is deserialized with the ReferencePoseMatchingDefinition
     * serializer in list order, so definitions keep their paths' order, and an empty path list
     * gives no definitions.
     */
    var poseMatchingDefinitions: List<ReferencePoseMatchingDefinition> by lazyThreadSafe {
        poseMatchingConfigs.map {
            ResourceManager.loadByPath(it, ReferencePoseMatchingDefinition.serializer())
        }
    }
}
