/*
 * Declares a list-of-strings parameter whose entries are described as paths to hand-matching
 * definition files. The singleton forwards every Parameter member to an anonymous implementation
 * through Kotlin class delegation.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object HandMatchingDefinitionConfigs: Parameter<List<String>> by object : Parameter<List<String>> {
    /**
     * With the empty default, no definition files are listed unless a value is supplied.
     */
    override val defaultValue: List<String> = emptyList()
    override val title: String = "List of Json configurations as HandMatchingDefinition"
    override val description: String =
        "Specifies the paths of the Hand Matching Definition files that will be used for configuration of the component"
    override val documentation: String =
        "Specifies the paths of the Hand Matching Definition files that will be used for configuration of the component"
    override val constraints: List<ParameterConstraint<List<String>>> = emptyList()
    @Suppress("UNCHECKED_CAST")
    override val kotlinClass: KClass<List<String>> = List::class as KClass<List<String>>
    override val type: KType = typeOf<List<String>>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = listOf(
        ModelSelectionParameter(HandMatchingDefinition::class.qualifiedName!!)
    )
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val origin: String? = null
    override val _id: String? = null
}
