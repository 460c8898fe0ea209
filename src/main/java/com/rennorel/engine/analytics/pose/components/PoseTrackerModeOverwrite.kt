package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Internal overwrite of the pose tracker mode.
 */
object PoseTrackerModeOverwrite : Parameter<TrackerModeOverwrite> by PoseTrackerModeOverwriteEnumParameter(
    defaultValue = TrackerModeOverwrite.USE_PUBLIC_POSETRACKERMODE,
    title = "Configuration overwrite for pose tracker",
    description = /* language=Markdown */ """
    Select a mode for the pose tracker.
    EnableAdvancedSettings -> Disable settings from PoseTrackerMode, use values from individual parameters instead
    UsePoseTrackerMode     -> Use the values specified by parameter PoseTrackerMode 
    TwoClosePersons        -> A tracking mode optimized for tracking two persons that are very close to each other.
    """,
    documentation = /* language=Markdown */ """
    Select a mode for the pose tracker.
    EnableAdvancedSettings -> Disable settings from PoseTrackerMode, use values from individual parameters instead
    UsePoseTrackerMode     -> Use the values specified by parameter PoseTrackerMode 
    TwoClosePersons        -> A tracking mode optimized for tracking two persons that are very close to each other.
    """,
    constraints = listOf(AllowedValueConstraint(TrackerModeOverwrite.values().toList())),
    category = CATEGORY_POSE_TRACKING,
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null
)
