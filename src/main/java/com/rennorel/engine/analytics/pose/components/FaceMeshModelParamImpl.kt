/*
 * Holds the metadata of a String parameter as plain properties, so that an object can implement
 * Parameter<String> by delegating to it. Most values come straight from the constructor; only
 * type, kotlinClass and origin are set here.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class FaceMeshModelParamImpl(
    override val defaultValue: String,
   override val title: String,
   override val description: String,
   override val documentation: String,
   override val constraints: List<ParameterConstraint<String>>,
   type: KType? = null,
   override val category: String,
   override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
   override val serializer: ParameterSerializer = GenericParameterSerializer,
   override val _id: String? = null,
) : Parameter<String> {
    override val kotlinClass: KClass<String> = String::class
    /**
     * When the caller passes no KType, typeOf<String>() is used, so the common non-null String
     * case can leave type out.
     */
    override val type: KType = type ?: typeOf<String>()
    /**
     * Starts as null and is the only mutable member. A singleton that delegates to one instance
     * shares this value with every reader.
     */
    override var origin: String? = null
}
