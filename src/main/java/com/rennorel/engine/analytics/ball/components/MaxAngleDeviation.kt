/*
 * Declares a singleton integer parameter, default 10, for the largest angle in degrees by which
 * two directions may differ and still be grouped as similar. Like KalmanFilterCorrectionSteps, it
 * forwards every Parameter member to an anonymous object through interface delegation.
 * KickoffDetectionConfig exposes it as maxAngleDeviation.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Maximum deviation angle, in degrees, for grouping similar directions.
 */
object MaxAngleDeviation : Parameter<Int> by object : Parameter<Int> {
    override val origin: String? = null
    override val defaultValue: Int = 10
    override val title: String = "Max angle deviation"
    override val description: String = "Max deviation angle in degrees for grouping similar directions"
    override val documentation: String = "Max deviation angle in degrees for grouping similar directions"
    /**
     * The constraint list is empty, so this declaration rules out neither negative angles nor
     * angles above 360.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String = "MaxAngleDeviation"
}
