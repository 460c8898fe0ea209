/*
 * Stores the frame-rate parameter's values and resolves its reflected type from an optional
 * argument, so callers may supply a KType or leave it to default to Int.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** Int parameter for the target frame rate; a missing [type] falls back to the Int type. */
class ImagePublisherTargetFPSParameter(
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
    override val _id: String? = null
) : Parameter<Int> {
    /**
     * Unlike the enum parameter classes, origin is declared String? here, though it is still
     * always null.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * The right-hand type is the nullable constructor argument, which shadows this property; the
     * singleton passes null, so the property becomes typeOf<Int>().
     */
    override val type: KType = type ?: typeOf<Int>()
}
