/*
 * Implements Parameter<String> as a plain value holder. Constructor arguments become the
 * overridden properties, with defaults for constraints, category, visibility, annotations,
 * serializer and id. The class, type and origin are fixed in the body.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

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
 * A specialized parameter type that holds a string value and provides default values
 * for its Parameter properties.
 */
class MetricsConfigSpecialInlinedParameterDefault1(override val defaultValue : String,
override val title : String,
override val description : String,
override val documentation : String,
override val constraints : List<ParameterConstraint<String>> = emptyList(),
type : KType? = null,
override val category : String = "Generic",
override val visibility : ParameterVisibility = ParameterVisibility.Public,
override val annotations : List<ParameterAnnotation> = emptyList(),
override val serializer : ParameterSerializer = GenericParameterSerializer,
override val _id : String? = null
) : Parameter<String> {
    override   val kotlinClass : KClass<String> = String::class
    /**
     * Uses the caller's KType when one is given, otherwise the KType of non-null String. Inside
     * the initializer, `type` refers to the constructor argument, not to this property.
     */
    override   val type =  type ?: typeOf<String>()
    /**
     * Origin is always null for this class.
     */
    override    val origin : String? = null


}
