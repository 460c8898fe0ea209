/*
 * Implements Parameter<PersonTrackingMode> as a holder that stores each constructor argument
 * unchanged and fixes the remaining members to the enum type.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

public class MOTPersonTrackingModeParameterDelegate(
    override val defaultValue: PersonTrackingMode,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<PersonTrackingMode>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<PersonTrackingMode> {
    /**
     * Declared as Nothing?, so origin is null for every instance.
     */
    override val origin: Nothing? = null
    override val kotlinClass: KClass<PersonTrackingMode> = PersonTrackingMode::class
    /**
     * Derived with typeOf instead of taken from the constructor, so it always agrees with
     * kotlinClass and is never nullable.
     */
    override val type = typeOf<PersonTrackingMode>()
}
