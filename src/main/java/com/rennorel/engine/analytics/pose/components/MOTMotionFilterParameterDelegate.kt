/*
 * Implements Parameter<PoseTrackingModels> by storing each constructor argument unchanged; unlike
 * the Float delegate it takes no type argument.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

public class MOTMotionFilterParameterDelegate(
    override val defaultValue: PoseTrackingModels,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<PoseTrackingModels>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<PoseTrackingModels> {
    /**
     * Typed Nothing?, so origin can only ever be null.
     */
    override val origin: Nothing? = null
    override val kotlinClass: KClass<PoseTrackingModels> = PoseTrackingModels::class
    /**
     * Always the non-null KType of PoseTrackingModels, matching kotlinClass above; the constructor
     * offers no way to override it.
     */
    override val type = typeOf<PoseTrackingModels>()
}
