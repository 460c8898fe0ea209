/*
 * Declares a Boolean engine parameter, false by default, that switches the two-frame detector to
 * non-overlapping frame pairs. It is a Kotlin object forwarding all Parameter members to one
 * DoNonOverlappingFrameProcessingDelegate instance.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Unlike the confidence threshold, annotations is empty, so no ExperimentalFeature marker is
 * attached. type = null lets the delegate fall back to typeOf<Boolean>().
 */
object DoNonOverlappingFrameProcessing : Parameter<Boolean> by DoNonOverlappingFrameProcessingDelegate(
    defaultValue = false,
    title = "Non overlapping frame processing",
    description = "Only with two frame object detection model: This enables that each frame is only processed once, this means that only pairs of A^B and C^D ... are processed and not A^B and B^C ... ",
    documentation = "Only with two frame object detection model: This enables that each frame is only processed once, this means that only pairs of A^B and C^D ... are processed and not A^B and B^C ... ",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)
