/*
 * Singleton Boolean parameter that switches fixed camera height on or off. It delegates every
 * Parameter member to an anonymous object holding constant metadata: title, description, category,
 * public visibility, reflection types and a generic serializer. Readers take these properties
 * directly, and no member holds mutable state.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object CameraPlacementFixedCameraHeight : Parameter<Boolean> by object : Parameter<Boolean> {
    /**
     * False means fixed height is off unless the parameter is explicitly set.
     */
    override val defaultValue: Boolean = false
    override val title: String = "Use fixed camera height"
    /**
     * The raw string is not trimmed, so its value keeps the leading newline and indentation.
     */
    override val description = """
    Enable usage of fixed value for the height of the camera, to avoid recalculations during movement.
    """
    /**
     * Documentation reuses the same string instance as description.
     */
    override val documentation = description
    override val category: String = "Generic"
    /**
     * With no constraints, both true and false are accepted.
     */
    override val constraints: List<ParameterConstraint<Boolean>> = emptyList()
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val origin: String? = null
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val kotlinClass: KClass<Boolean> = Boolean::class
    /**
     * typeOf gives the full KType, alongside the KClass above.
     */
    override val type: KType = typeOf<Boolean>()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
