/*
 * Enumerates the selectable landmark subsets for multi-pose interference, each holding a
 * LandmarkDefinition list; CUSTOM and FULL_BODY hold empty lists.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition

enum class LandmarksToConsiderForMultiPoseInterference(val jointList: List<LandmarkDefinition>) {
    CUSTOM(listOf()),
    FULL_BODY(listOf()),
    ARMS_ONLY(listOf(
        LandmarkDefinition.LeftShoulder,
        LandmarkDefinition.LeftElbow,
        LandmarkDefinition.LeftWrist,
        LandmarkDefinition.RightShoulder,
        LandmarkDefinition.RightElbow,
        LandmarkDefinition.RightWrist)),
    /**
     * Entries initialize in declaration order, so each entry must follow the one whose jointList
     * it extends; the lists grow from six joints to eight, then to thirteen.
     */
    UPPER_BODY_EXCLUDING_FACE(ARMS_ONLY.jointList + listOf(
        LandmarkDefinition.LeftHip,
        LandmarkDefinition.RightHip)),
    UPPER_BODY(UPPER_BODY_EXCLUDING_FACE.jointList + listOf(
        LandmarkDefinition.LeftEar,
        LandmarkDefinition.LeftEye,
        LandmarkDefinition.Nose,
        LandmarkDefinition.RightEye,
        LandmarkDefinition.RightEar))
}
