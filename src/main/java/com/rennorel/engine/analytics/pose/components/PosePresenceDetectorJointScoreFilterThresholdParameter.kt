/*
 * Holds the metadata for a Float-valued Parameter as immutable properties and serves as the
 * delegate behind the joint score threshold singleton. Most members come straight from the
 * constructor; the class itself supplies the runtime type information and a null origin.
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

internal class PosePresenceDetectorJointScoreFilterThresholdParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {

    override val kotlinClass: KClass<Float> = Float::class

    /**
     * The constructor argument shadows this property's name. A caller-supplied KType wins, and a
     * null falls back to the reified Float type.
     */
    override val type: KType = type ?: typeOf<Float>()

    /**
     * No constructor argument feeds this, so every instance reports null. The singleton also
     * passes no _id, so that stays null too.
     */
    override val origin: String? = null
}
