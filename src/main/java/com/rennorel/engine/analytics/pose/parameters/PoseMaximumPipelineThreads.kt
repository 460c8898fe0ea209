/*
 * Declares a singleton Int parameter for the pose pipeline's thread count, default 2, built like
 * the inbound queue size parameter: every member delegates to one anonymous object of constants.
 * Its description says the value sets how many threads process inbound events concurrently.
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
 * Defines how many threads are used to concurrently process inbound events.
 */
internal object PoseMaximumPipelineThreads : Parameter<Int> by object : Parameter<Int> {
    override val origin: String? = null
    /**
     * The default of 2 is the same as the inbound queue size default.
     */
    override val defaultValue: Int = 2
    override val title: String = "Maximum Pipeline Threads"
    override val description: String = "Defines how many threads are used to concurrently process inbound events."
    override val documentation: String = "Defines how many threads are used to concurrently process inbound events."
    /**
     * Empty constraints, so nothing here rejects a thread count of 0 or below.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    /**
     * Unlike the presence flag, this parameter carries no ExperimentalFeature annotation.
     */
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
