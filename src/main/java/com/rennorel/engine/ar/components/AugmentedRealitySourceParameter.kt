/*
 * Declares the AR source parameter by forwarding each Parameter member to one implementation
 * instance.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.NotSerializable
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is the empty source, matching the constructor default in ARPublisherConfig. The
 * parameter has no constraints and is tagged NotSerializable, although a serializer object is
 * still supplied.
 */
object AugmentedRealitySourceParameter : Parameter<AugmentedRealitySource> by AugmentedRealitySourceParameterImpl(
    defaultValue = EmptyAugmentedRealitySource,
    title = "AR Source",
    description = "A source that provides AR frames.",
    documentation = "A source that provides AR frames.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(NotSerializable),
    serializer = GenericParameterSerializer,
    _id = null,
)
