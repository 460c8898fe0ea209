/*
 * Holds the metadata of an Int parameter as plain properties, so that an object can implement
 * Parameter<Int> by delegating to it. Most values come straight from the constructor, while type,
 * kotlinClass and origin are set in the class body.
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

class FaceMeshTargetFPSImpl(
    override val defaultValue: Int,
   override val title: String,
   override val description: String,
   override val documentation: String,
   override val constraints: List<ParameterConstraint<Int>>,
   type: KType? = null,
   override val category: String,
   override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
   override val serializer: ParameterSerializer = GenericParameterSerializer,
   override val _id: String? = null,
) : Parameter<Int> {
    /**
     * The class is fixed to Int::class whatever KType is passed in.
     */
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * When the caller passes no KType, typeOf<Int>() is used as the reflected type.
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * Starts as null and is the only mutable member; every reader of a delegating singleton sees
     * the same value.
     */
    override var origin: String? = null
}
