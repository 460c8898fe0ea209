/*
 * The sealed contract for a vector taken from pose data. Each subtype maps a person's timed
 * landmarks to an array of Float3 values and names its mirrored-side counterpart.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

@Serializable
sealed class SpatialVectorDefinition {
    abstract fun vector(
        poses: Array<TimedLandmarks>, personId: PersonIdHandedness
    ): Array<Float3>

    abstract val oppositeOrSame: SpatialVectorDefinition
}
