/*
 * Holds an Int parameter's metadata as plain constructor properties, so that an object can
 * implement Parameter<Int> by delegating to a single instance. Callers must pass the default,
 * texts and constraints. Category, visibility, annotations, serializer and id fall back to
 * defaults. The runtime type becomes Int when no KType is given.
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

/**
 * Internal visibility limits construction to this module, while the public object built on it
 * stays reachable through delegation.
 */
@Suppress("unused")
internal class PosePresenceMinNumberOfNonMatchesForNotMatchingParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Int> {
    /**
     * Mutable and null at first; nothing in this class assigns it, so any origin must be set later
     * by a caller.
     */
    override var origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * Inside the initializer, the constructor argument shadows this property, so a null argument
     * yields typeOf<Int>() and a supplied KType is kept unchanged.
     */
    override val type: KType = type ?: typeOf<Int>()
}
