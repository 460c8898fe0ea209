/*
 * Holds fixed Int parameter metadata for TargetFPS: the constructor stores each supplied argument
 * as an overriding property, while origin, kotlinClass and type are set inside the class, so the
 * delegating object gets a complete Parameter<Int> from this one instance.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class TargetFPSDelegate(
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
    override val _id: String?,
) : Parameter<Int> {
    /**
     * origin is always null here, and no constructor argument can change it.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A null type argument resolves to typeOf<Int>(), so this property is never null even though
     * the constructor accepts null.
     */
    override val type: KType = type ?: typeOf<Int>()
}
