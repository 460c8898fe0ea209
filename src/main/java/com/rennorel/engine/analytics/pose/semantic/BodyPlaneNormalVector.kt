/*
 * Defines a serializable spatial vector from three body key points, an origin and two further
 * points, whose per-frame values come from normalVectorOfBodyPlane over the given poses for one
 * person.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.motion.utils.normalVectorOfBodyPlane
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

@Serializable
data class BodyPlaneNormalVector(
    @Serializable(with = BodyPartSerializer::class)
    val origin: BodyParts.KeyPoint,
    @Serializable(with = BodyPartSerializer::class)
    val pointA: BodyParts.KeyPoint,
    @Serializable(with = BodyPartSerializer::class)
    val pointB: BodyParts.KeyPoint,
) : SpatialVectorDefinition() {
    override fun vector(poses: Array<TimedLandmarks>, personId: PersonIdHandedness): Array<Float3>
        = normalVectorOfBodyPlane(this, poses, personId)

    /**
     * Replaces each of the three points with its oppositeOrSame counterpart and keeps their roles,
     * so the origin stays the origin.
     */
    override val oppositeOrSame: BodyPlaneNormalVector
        get() = BodyPlaneNormalVector(origin.oppositeOrSame, pointA.oppositeOrSame, pointB.oppositeOrSame)
}
