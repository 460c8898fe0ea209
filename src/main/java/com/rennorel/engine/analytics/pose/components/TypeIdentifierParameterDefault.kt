/*
 * Stores the metadata of a parameter whose value is a PoseRelevance.TypeIdentifier. All of it is
 * supplied by the constructor, and the class fixes the runtime type to that enum. SortPoseBy
 * forwards its Parameter members to an instance of this class.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.internal.PoseRelevance
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * origin is typed Nothing?, so null is the only value it can hold, unlike the Boolean and Float
 * holders, which accept any String.
 */
internal class TypeIdentifierParameterDefault(
    override val defaultValue: PoseRelevance.TypeIdentifier,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<PoseRelevance.TypeIdentifier>> = emptyList(),
    override val origin: Nothing? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<PoseRelevance.TypeIdentifier> {
    /**
     * typeOf needs its type known at compile time, here the enum, so both reflective fields are
     * set in the class body rather than passed in.
     */
    override val kotlinClass: KClass<PoseRelevance.TypeIdentifier> = PoseRelevance.TypeIdentifier::class
    override val type: KType = typeOf<PoseRelevance.TypeIdentifier>()
}
