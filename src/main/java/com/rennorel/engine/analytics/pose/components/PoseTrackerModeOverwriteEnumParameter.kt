/*
 * Holds the fixed metadata of a TrackerModeOverwrite parameter as constructor values, so a
 * singleton object can implement Parameter by delegating to one instance. Every property is set
 * once and never changes afterwards.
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

class PoseTrackerModeOverwriteEnumParameter(
    override val defaultValue: TrackerModeOverwrite,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<TrackerModeOverwrite>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<TrackerModeOverwrite> {
    /**
     * No origin is reported; the Nothing? type admits only null.
     */
    override val origin: Nothing?
        get() = null
    override val kotlinClass: KClass<TrackerModeOverwrite>
        get() = TrackerModeOverwrite::class
    /**
     * Computed once at construction through reified typeOf, unlike kotlinClass, which is a getter.
     */
    override val type: KType = typeOf<TrackerModeOverwrite>()
}
