/*
 * Declares the pose tracker's motion-filter setting as a singleton whose Parameter members all
 * forward, through Kotlin interface delegation, to one MOTMotionFilterParameterDelegate built when
 * the object is first initialized. The default is TORSO_NEAREST_NEIGHBOUR, the setting is internal
 * with no annotations, and description and documentation carry the same raw text, kept with its
 * indentation since trimIndent is not applied. No explicit type is passed because that delegate
 * always derives it from PoseTrackingModels.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Selects the motion filter ([PoseTrackingModels]) used by the pose tracker.
 */
internal object MOTMotionFilterParameter : Parameter<PoseTrackingModels> by MOTMotionFilterParameterDelegate(
    defaultValue = PoseTrackingModels.TORSO_NEAREST_NEIGHBOUR,
    title = "Motion filter to be used",
    description = """
        Select the motion filter that is used for the pose tracker.
        Depending on the selected method the assignment distance between the current detection and the track is differently calculated
        NEAREST_NEIGHBOUR -> Uses diou distance of the pose or person rect to last detection in the tracklet
        TORSO_NEAREST_NEIGHBOUR -> Uses diou distance of the pose torso and if not available the person rect of the last 5 detections in the tracklet
        DISABLED          -> Uses the labels provided by the pose detector for assignment, no distance calculation
        DIOU_KALMAN       -> Uses diou distance of the current rect and the rect (size and loc) prediction of the tracklet for the current timestamp
    """,
    documentation = """
        Select the motion filter that is used for the pose tracker.
        Depending on the selected method the assignment distance between the current detection and the track is differently calculated
        NEAREST_NEIGHBOUR -> Uses diou distance of the pose or person rect to last detection in the tracklet
        TORSO_NEAREST_NEIGHBOUR -> Uses diou distance of the pose torso and if not available the person rect of the last 5 detections in the tracklet
        DISABLED          -> Uses the labels provided by the pose detector for assignment, no distance calculation
        DIOU_KALMAN       -> Uses diou distance of the current rect and the rect (size and loc) prediction of the tracklet for the current timestamp
    """,
    // Only the enum's own values are allowed
    constraints = emptyList<ParameterConstraint<PoseTrackingModels>>().toMutableList().apply {
        // values() is read once during object initialization, so the allowed list holds every
        // PoseTrackingModels constant in declaration order, and a constant added to the enum
        // becomes allowed without changing this line.
        add(AllowedValueConstraint(PoseTrackingModels.values().toList()))
    },
    category = "Pose Tracking",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)
