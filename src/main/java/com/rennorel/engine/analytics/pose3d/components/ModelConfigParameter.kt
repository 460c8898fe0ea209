/*
 * Holds the metadata of a String-valued engine parameter as plain constructor values, so an object
 * can implement Parameter<String> by delegating to one instance. Only origin, type and kotlinClass
 * are not taken as passed: origin is fixed to null and kotlinClass to String.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ModelConfigParameter(
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<String>>,
    type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null,
) : Parameter<String> {

    override val origin: String? = null

    /**
     * A null type argument falls back to typeOf<String>(), which is what callers passing type =
     * null get.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override val type: KType = type ?: typeOf<String>()
    override val kotlinClass: KClass<String> = String::class
}
