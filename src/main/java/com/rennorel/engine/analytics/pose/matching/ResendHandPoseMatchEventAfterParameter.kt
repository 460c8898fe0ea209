/*
 * Holds the metadata of a Double-valued engine parameter in properties set once at construction,
 * so that a singleton such as ResendHandPoseMatchEventAfter can implement Parameter<Double> by
 * delegating to one instance.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class ResendHandPoseMatchEventAfterParameter(
    defaultValue: Double,
    title: String,
    public override val description: String,
    public override val documentation: String,
    public override val constraints: List<ParameterConstraint<Double>>,
    type: KType?,
    public override val category: String,
    public override val visibility: ParameterVisibility,
    public override val annotations: List<ParameterAnnotation>,
    public override val serializer: ParameterSerializer,
    public override val _id: String?
) : Parameter<Double> {

    /**
     * Fixed to Double whatever the arguments are, which keeps the class consistent with
     * Parameter<Double>.
     */
    public override val kotlinClass: KClass<Double> = Double::class
    public override val defaultValue: Double = defaultValue
    /**
     * A null type argument, as the delegating object passes, falls back to the reflected Double
     * type, so this property is never null.
     */
    public override val type: KType = type ?: typeOf<Double>()
    public override val title: String = title
    /**
     * Not a constructor argument, so it is null for every instance.
     */
    public override val origin: String? = null

}
