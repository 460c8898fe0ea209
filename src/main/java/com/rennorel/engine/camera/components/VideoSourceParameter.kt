/*
 * Declares one shared Parameter of VideoSource type, forwarding every member to a single
 * VideoSourceParameterDelegate whose default value is EmptyVideoSource.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.NotSerializable
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Unlike the numeric parameters beside it, this one lists NotSerializable instead of
 * ExperimentalFeature as its annotation, yet still names GenericParameterSerializer as its
 * serializer.
 */
object VideoSourceParameter : Parameter<VideoSource> by VideoSourceParameterDelegate(
    defaultValue = EmptyVideoSource,
    title = "Video Source",
    description = "A source that provides video frames.",
    documentation = "A source that provides video frames.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(NotSerializable),
    serializer = GenericParameterSerializer,
    _id = null,
)
