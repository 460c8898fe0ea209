/*
 * Holds the metadata of a Boolean parameter so that a delegating object can satisfy
 * Parameter<Boolean>. Constructor arguments become overrides directly, while origin, kotlinClass
 * and type are fixed in the body.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class IntersectionMergeOnlyDetectedActiveTrackletsParameter(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Boolean>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String,
) : Parameter<Boolean> {

    override val origin: String? = null
    override val kotlinClass = Boolean::class
    /**
     * A supplied KType wins; null, which the IntersectionMergeOnlyDetectedActiveTracklets object
     * passes, yields typeOf<Boolean>() from reflection.
     */
    override val type = type ?: typeOf<Boolean>()
}
