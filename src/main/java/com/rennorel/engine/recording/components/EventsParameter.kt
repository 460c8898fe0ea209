/*
 * Implements Parameter for a list of public event specs. The class reports the raw List class and
 * the full generic KType separately. Events is the instance shown that uses it.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * type is a plain constructor argument, not a property, so only the type property below keeps the
 * chosen value.
 */
class EventsParameter(
    override val defaultValue: List<PublicEventSpec<out PublicEvent>>,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<List<PublicEventSpec<out PublicEvent>>>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<List<PublicEventSpec<out PublicEvent>>> {
    override val origin: String? = null
    /**
     * List::class has no type arguments, so the cast to the fully typed KClass is unchecked. It
     * cannot be verified at runtime because generic arguments are erased.
     */
    @Suppress("UNCHECKED_CAST")
    override val kotlinClass = List::class as KClass<List<PublicEventSpec<out PublicEvent>>>
    /**
     * Inside this initializer, type names the constructor argument, not the property. Events
     * passes null, so this yields List<PublicEventSpec<out PublicEvent>>, keeping the element type
     * that kotlinClass cannot carry.
     */
    override val type = type ?: typeOf<List<PublicEventSpec<out PublicEvent>>>()
}
