/*
 * Defines a Parameter implementation whose value is a Camera.LensFacing. The caller passes in
 * every descriptive and validation field as constructor properties, while the body fixes the
 * reflection data.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Each constructor argument maps directly onto the interface property of the same name. Instances
 * here are built by createLensFacingParameter.
 */
internal class LensFacingParameter(
    override val defaultValue: Camera.LensFacing,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Camera.LensFacing>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<Camera.LensFacing> {

    override val origin: Nothing? = null
    override val kotlinClass: KClass<Camera.LensFacing> = Camera.LensFacing::class
    /**
     * Reified typeOf captures the full non-nullable KType, which adds to the bare KClass above.
     */
    override val type: KType = typeOf<Camera.LensFacing>()
}
