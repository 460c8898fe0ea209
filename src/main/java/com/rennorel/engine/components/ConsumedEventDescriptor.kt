/*
 * Pairs one event spec with a set of bit flags so it can serve as one entry in a component's
 * consumed events.
 */
package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

@Serializable
data class ConsumedEventDescriptor (val spec: PublicEventSpec<*>, val flags: Long = 0): ComponentEventConsumptionSpecification
{

    companion object
    {
        // Bit for flags; the default flags of zero leave it unset.
        const val OptionalEvent = 0x1L
    }

    override fun consumedEventSpecs(): List<PublicEventSpec<*>>
    {
        return listOf(spec)
    }
}
