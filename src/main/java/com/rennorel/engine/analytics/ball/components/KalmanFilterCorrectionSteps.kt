/*
 * Declares a singleton integer parameter, default 4, for how many frames of Kalman filter lag are
 * corrected. The singleton forwards every Parameter member to an anonymous object through Kotlin
 * interface delegation, so it holds only fixed metadata and no mutable state.
 * KickoffDetectionConfig binds it to kfCorrectionSteps, and KickoffDetectionAnalytics passes that
 * value to the kick-off pipeline.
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
 * The number of frames by which the lagging of the Kalman filter is corrected.
 */
object KalmanFilterCorrectionSteps : Parameter<Int> by object : Parameter<Int> {
    override val origin: String? = null
    override val defaultValue: Int = 4
    override val title: String = "Kalman filter lag"
    override val description: String = "Correct lagging of Kalman filter by n frames"
    override val documentation: String = "Correct lagging of Kalman filter by n frames"
    /**
     * The constraint list is empty, so this declaration sets no range, and zero or negative counts
     * are not excluded here.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    /**
     * The identifier is kept identical to the object's name.
     */
    override val _id: String = "KalmanFilterCorrectionSteps"
}
