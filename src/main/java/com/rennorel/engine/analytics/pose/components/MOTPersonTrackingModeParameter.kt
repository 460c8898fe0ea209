/*
 * Declares the person-tracking-mode setting as a singleton that forwards every Parameter member to
 * one MOTPersonTrackingModeParameterDelegate created at object initialization. It defaults to
 * RELAXED_ASSIGNMENT, sits in the same Pose Tracking category as the motion filter, is internal,
 * carries no annotations, and repeats one raw text for both description and documentation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Selects the [PersonTrackingMode] used for pose tracking.
 *
 * @see PersonTrackingMode
 */
internal object MOTPersonTrackingModeParameter : Parameter<PersonTrackingMode> by MOTPersonTrackingModeParameterDelegate(
    defaultValue = PersonTrackingMode.RELAXED_ASSIGNMENT,
    title = "Tracking mode",
    description = """
          RELAXED_ASSIGNMENT -> Tracks live long, assignment radius very large, good for single person
          STRICT_ASSIGNMENT  -> Shorter living tracks, assignment radius small, better for multiple persons
    """,
    documentation = """
          RELAXED_ASSIGNMENT -> Tracks live long, assignment radius very large, good for single person
          STRICT_ASSIGNMENT  -> Shorter living tracks, assignment radius small, better for multiple persons
    """,
    // Only the enum's own values are allowed
    constraints = emptyList<ParameterConstraint<PersonTrackingMode>>().toMutableList().apply {
        /**
         * The allowed list is every PersonTrackingMode constant as read when the object
         * initializes, so new enum constants are accepted automatically.
         */
        add(AllowedValueConstraint(PersonTrackingMode.values().toList()))
    },
    category = "Pose Tracking",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)
