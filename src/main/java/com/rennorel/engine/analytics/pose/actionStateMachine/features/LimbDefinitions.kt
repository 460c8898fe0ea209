/*
 * Lists the twelve key-point lines used as limb features and marks the two shoulder-to-hip lines
 * whose direction gets reversed. It also filters that list down to the lines whose two endpoints
 * both appear among the given key points.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.features

import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines

/**
 * The order here sets the order of limbs after filtering, and so the feature order when the
 * filtered list is passed to toFloatArray.
 */
val defaultLimbs = listOf(
    KeyPointLines.LeftLowerLeg,
    KeyPointLines.LeftUpperLeg,
    KeyPointLines.LeftShoulderToLeftHip,
    KeyPointLines.ShoulderToShoulder,
    KeyPointLines.LeftUpperArm,
    KeyPointLines.LeftLowerArm,

    KeyPointLines.RightLowerLeg,
    KeyPointLines.RightUpperLeg,
    KeyPointLines.RightShoulderToRightHip,
    KeyPointLines.HipToHip,
    KeyPointLines.RightUpperArm,
    KeyPointLines.RightLowerArm,
)


/**
 * A true entry makes landmarksToLimbs return from minus to instead of to minus from, but only when
 * key-point order modification is enabled.
 */
val flipOrder = mapOf(
    KeyPointLines.LeftLowerLeg to false,
    KeyPointLines.LeftUpperLeg to false,
    KeyPointLines.LeftShoulderToLeftHip to true,
    KeyPointLines.ShoulderToShoulder to false,
    KeyPointLines.LeftUpperArm to false,
    KeyPointLines.LeftLowerArm to false,

    KeyPointLines.RightLowerLeg to false,
    KeyPointLines.RightUpperLeg to false,
    KeyPointLines.RightShoulderToRightHip to true,
    KeyPointLines.HipToHip to false,
    KeyPointLines.RightUpperArm to false,
    KeyPointLines.RightLowerArm to false
)

/**
 * Keeps the order of defaultLimbs. A line with either endpoint absent is dropped, so an empty
 * input gives an empty list.
 */
fun keyPointsToKeyPointLines(keyPointsToConsider: List<BodyParts.KeyPoint>): List<KeyPointLines> {
    return defaultLimbs.filter{
        keyPointsToConsider.contains(it.bodyPartKeyPointLine.from)
                && keyPointsToConsider.contains(it.bodyPartKeyPointLine.to)
    }
}
