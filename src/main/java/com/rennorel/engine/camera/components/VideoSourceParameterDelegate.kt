/*
 * Holds fixed VideoSource parameter metadata: each constructor argument becomes an overriding
 * property, while origin, kotlinClass and type are set within the class, so the delegating object
 * gets a complete Parameter<VideoSource> from this one instance.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class VideoSourceParameterDelegate(
    override val defaultValue: VideoSource,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<VideoSource>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<VideoSource> {
    /**
     * origin is always null for this delegate.
     */
    override val origin: String? = null
    /**
     * kotlinClass names VideoSource itself rather than the runtime class of defaultValue.
     */
    override val kotlinClass: KClass<VideoSource> = VideoSource::class
    /**
     * A null type argument resolves to typeOf<VideoSource>(), so this property is never null even
     * when the caller passes null.
     */
    override val type: KType = type ?: typeOf<VideoSource>()
}
