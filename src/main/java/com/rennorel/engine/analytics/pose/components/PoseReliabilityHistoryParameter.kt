/*
 * Holds the metadata of an Int parameter as plain values, so an object can implement
 * Parameter<Int> by delegating to one instance. Every member except type, kotlinClass and origin
 * is a constructor property stored exactly as given, and _id stays null unless a caller passes
 * one.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Implementation of [Parameter] with specific default type.
 */
public class PoseReliabilityHistoryParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Int> {
    /**
     * Starts as null and can be reassigned only from inside this class.
     */
    override var origin: String? = null
        private set
    /**
     * The initializer reads the constructor argument named type, not this property, so a null
     * argument such as the one PoseReliabilityHistory passes yields typeOf<Int>().
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * Fixed to Int::class, whatever KType was passed in.
     */
    override val kotlinClass: KClass<Int> = Int::class
}
