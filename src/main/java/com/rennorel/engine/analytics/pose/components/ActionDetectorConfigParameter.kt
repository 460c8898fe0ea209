/*
 * Implements Parameter<String> as a plain holder that exposes each constructor argument as the
 * matching property and fixes the value class to String.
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

class ActionDetectorConfigParameter(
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
    override val _id: String?
) : Parameter<String> {
    override val kotlinClass: KClass<String> = String::class
    /**
     * A null type argument, as ActionDetectorConfig passes, resolves to typeOf<String>(), so this
     * property is never null.
     */
    override val type: KType = type ?: typeOf<String>()
    /**
     * Starts null, and its setter is private, so outside code can only read it.
     */
    override var origin: String? = null
        private set
}
