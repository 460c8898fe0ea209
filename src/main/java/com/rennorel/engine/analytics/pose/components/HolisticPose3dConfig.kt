/*
 * Holds the 3D holistic merge settings: one property delegated to the
 * HandWristTimesTorsoHeightDistance parameter.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

class HolisticPose3dConfig() : ComponentConfig() {
    var handWristTimesTorsoHeightDistance by parameter(HandWristTimesTorsoHeightDistance)
}
