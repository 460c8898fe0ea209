/*
 * Holds the user-set parameters of the pose action detector and exposes the action detector
 * definition parsed from the resource that actionDetectorConfig points to.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.actions.ActionDetectorDefinition
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class PoseActionDetectorConfig : ComponentConfig() {
    var actionDetectorConfig          by parameter(ActionDetectorConfig)
    var ignorePosePresence            by parameter(IgnorePosePresence)
    var sendAllTransitions            by parameter(SendAllTransitions)
    var landmarksForConsideration     by parameter(LandmarksForConsideration)
    var scoreThreshold                by parameter(ActionFilterScoreThreshold)
    var speedThreshold                by parameter(ActionFilterSpeedThreshold)


    /**
     * Built through the lazyThreadSafe delegate by passing the actionDetectorConfig path to
     * ResourceManager.loadByPath together with the definition serializer.
     */
    var actionDetectorDefinition   : ActionDetectorDefinition  by lazyThreadSafe { ResourceManager.loadByPath(actionDetectorConfig, ActionDetectorDefinition.serializer()) }
}
