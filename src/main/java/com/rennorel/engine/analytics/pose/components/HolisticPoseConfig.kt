/*
 * Holds a single float setting whose reads and writes go through a delegate bound to the
 * HandWristTimesTorsoHeightDistance parameter.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

class HolisticPoseConfig : ComponentConfig() {
    var handWristTimesTorsoHeightDistance: Float by parameter(HandWristTimesTorsoHeightDistance)
}
