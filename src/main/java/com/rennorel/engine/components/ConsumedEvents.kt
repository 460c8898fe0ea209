/*
 * Holds a component's consumption specifications and flattens them into one list of event specs.
 */
package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

@Serializable
data class ConsumedEvents(val descriptors: List<ComponentEventConsumptionSpecification>)
{
    constructor(): this(emptyList())

    fun consumedEventSpecs(): List<PublicEventSpec<*>>
    {
        val result = mutableListOf<PublicEventSpec<*>>()

        // Specs keep the order of the descriptors, and duplicates across entries are kept; an
        // empty descriptor list yields an empty result.
        for( desc in descriptors)
        {
            result.addAll(desc.consumedEventSpecs())
        }

        return result;
    }
}
