/*
 * Turns a body axis plane's normal Direction into a spatial vector definition that ignores the
 * landmarks and the person entirely.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

/**
 * Describes a vector in the direction of an axis plane of the body.
 */
@Serializable
data class AxisPlaneDefinition(val normalVector: Direction) : SpatialVectorDefinition() {
    override val oppositeOrSame: AxisPlaneDefinition = this

    override fun vector(
        poses: Array<TimedLandmarks>,
        personId: PersonIdHandedness,
    ): Array<Float3> {
        // One copy of the normal per pose, so an empty pose array gives an empty result.
        return Array(poses.size) { normalVector.vector }
    }
}
