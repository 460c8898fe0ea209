package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.enumParameter

/**
 * The public mode of the pose tracker; used unless PoseTrackerModeOverwrite overrides it.
 */
object PoseTrackerMode : Parameter<TrackerMode> by enumParameter(
    defaultValue = TrackerMode.SINGLE_PERSON,
    title = "Pose tracker mode",
    description = /* language=Markdown */ """
    Select a mode for the pose tracker.
    SinglePerson            -> Track the one most relevant person.
    TwoPerson               -> Track two persons.
    MultiPerson             -> Detect all persons on every frame.
    OneOutOfTwoClosePersons -> Track the more relevant of two persons that are very close to each other.
    """,
    category = CATEGORY_POSE_TRACKING,
    visibility = ParameterVisibility.Public,
)
