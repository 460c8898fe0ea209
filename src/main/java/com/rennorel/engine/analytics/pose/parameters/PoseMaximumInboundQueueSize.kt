/*
 * Declares a singleton Int parameter, default 2, whose Parameter members all forward through
 * Kotlin class delegation to a single anonymous object holding constants. Its description says it
 * caps how many inbound events may be put into the processing queue. It shares the Generic
 * category, public visibility and generic serializer with the other pose parameters.
 */
package com.rennorel.engine.analytics.pose.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Set maximum allowed inbound events to put into processing queue
 */
internal object PoseMaximumInboundQueueSize : Parameter<Int> by object : Parameter<Int> {
    override val origin: String? = null
    /**
     * The default of 2 matches the pipeline thread default.
     */
    override val defaultValue: Int = 2
    override val title: String = "Inbound Queue Size"
    override val description: String = "Set maximum allowed inbound events to put into processing queue"
    override val documentation: String = "Set maximum allowed inbound events to put into processing queue"
    /**
     * No constraint is declared, so zero or negative sizes aren't excluded by this object.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
