/*
 * Stores a String parameter's metadata in read-only properties. The constructor supplies the
 * descriptive fields directly, and this class sets origin and kotlinClass itself.
 * PersonModelForFullFrame delegates to a single instance of this class.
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
 * Defines a Parameter with fixed kotlinClass = [String::class] and type defaulting to typeOf<[String]>().
 */
class PersonModelForFullFrameParameter(
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<String>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String?,
) : Parameter<String> {
    /**
     * This is hard-wired to null, and no constructor argument can change it.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<String> = String::class
    /**
     * A null argument is replaced by typeOf<String>(), while a non-null KType is kept as given.
     * PersonModelForFullFrame passes null, so it gets the String type.
     */
    override val type: KType = type ?: typeOf<String>()
    /**
     * This copies the id constructor argument as is, so a null id leaves _id null.
     */
    override val _id: String? = id
}
