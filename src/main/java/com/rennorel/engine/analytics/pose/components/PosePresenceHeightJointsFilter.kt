/*
 * Declares the joint names used for pose height as a public, experimental list parameter,
 * alongside an internal fallback set of key points. The parameter defaults to an empty list of
 * strings, while the fallback set is typed KeyPoint, so the two are not directly comparable
 * without mapping between names and key points.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * When set, joints will be filtered when reconstructing the pose height.
 */
public object PosePresenceHeightJointsFilter : Parameter<List<String>> by PosePresenceHeightJointsFilterParameter(
    defaultValue = listOf(),
    title = "Pose Presence Joints filter",
    description = "Joints filter to be taken into account for pose height calculation",
    documentation = "Joints filter to be taken into account for pose height calculation",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
) {
    /**
     * Holds six lower-body key points: both hips, knees and ankles. Because it is a Set, each
     * point appears once. It lives on the object itself rather than in the parameter's default
     * value.
     */
    internal val defaultHeightsFilter: Set<KeyPoint> =
        setOf(
            BodyParts.LeftHip,
            BodyParts.RightHip,
            BodyParts.LeftKnee,
            BodyParts.RightKnee,
            BodyParts.LeftAnkle,
            BodyParts.RightAnkle,
        )
}
