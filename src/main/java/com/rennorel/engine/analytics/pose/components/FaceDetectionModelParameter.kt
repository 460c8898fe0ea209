/*
 * Mirrors the Float parameter class for String values. Constructor arguments become read-only
 * overrides, origin stays null, kotlinClass is String::class, and only the type argument gets a
 * fallback.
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

class FaceDetectionModelParameter(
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
    override val _id: String?,
) : Parameter<String> {
    override val origin: String? = null
    override val kotlinClass: KClass<String> = String::class
    /**
     * A null type, which FaceDetectionModelParam passes, yields typeOf<String>(). A non-null type
     * is stored as given and is not compared with kotlinClass.
     */
    override val type: KType = type ?: typeOf<String>()
}
