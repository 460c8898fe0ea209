/*
 * Holds the metadata of a Float setting. Each constructor value becomes a Parameter<Float>
 * property, and the body adds the runtime class, an origin and a resolved type. The camera-height
 * object forwards its members to an instance of this class.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class CameraPlacementFixedCameraHeightValueParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Float> {
    /**
     * Always Float::class, whatever the arguments, matching the Parameter<Float> type argument.
     */
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * Starts as null, and the private setter means only this class may assign it.
     */
    override var origin: String? = null
        private set
    /**
     * A null type argument resolves to typeOf<Float>(), so this property is never null; for
     * example, passing null yields the KType of kotlin.Float.
     */
    override val type: KType = type ?: typeOf<Float>()
}
