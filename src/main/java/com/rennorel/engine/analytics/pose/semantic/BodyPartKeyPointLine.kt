/*
 * Defines a spatial vector as the line from one keypoint to another, computed for every pose by
 * vectorBetweenBodyParts.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.motion.utils.vectorBetweenBodyParts
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

@Serializable
data class BodyPartKeyPointLine(
    @Serializable(with = BodyPartSerializer::class)
    val from: BodyParts.KeyPoint,
    @Serializable(with = BodyPartSerializer::class)
    val to: BodyParts.KeyPoint,
) : SpatialVectorDefinition() {

    /**
     * A new instance is built on each read, mapping both endpoints through oppositeOrSame, so a
     * line between left-side keypoints becomes the matching right-side line.
     */
    override val oppositeOrSame: BodyPartKeyPointLine
        get() = BodyPartKeyPointLine(
            from = from.oppositeOrSame,
            to = to.oppositeOrSame
        )

    override fun vector(poses: Array<TimedLandmarks>, personId: PersonIdHandedness): Array<Float3> {
        return vectorBetweenBodyParts(this, poses, personId)
    }
}
