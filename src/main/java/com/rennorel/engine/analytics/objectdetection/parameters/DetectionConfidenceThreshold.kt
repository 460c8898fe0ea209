/*
 * Declares a single Float engine parameter for the object detector's confidence cutoff. It is a
 * Kotlin object whose Parameter members are all forwarded to one
 * DetectionConfidenceThresholdDelegate, created when the object is first initialised.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null makes the delegate derive typeOf<Float>(). The constraints list is empty, so
 * no range is attached and any Float is accepted as far as this declaration goes.
 */
object DetectionConfidenceThreshold : Parameter<Float> by DetectionConfidenceThresholdDelegate(
    defaultValue = 0f,
    title = "Object Detector Confidence Threshold",
    description = "Filter out detections with a confidence below this threshold. If 0 this value is being ignored and model specific defaults are being used.",
    documentation = "Filter out detections with a confidence below this threshold. If 0 this value is being ignored and model specific defaults are being used.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)
