package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

/**
 * This is meant to be a flag indicating "The actual event can be any one of these". This is a little mini-DSL
 * for configuring components.
 */
@Serializable
data class ConsumesOneOf( val specs: List<ConsumedEventDescriptor>): ComponentEventConsumptionSpecification
{
    /**
     * Constructs a [ConsumesOneOf] using varargs for the descriptors instead of an explicit [List]
     */
    constructor( vararg descriptors: ConsumedEventDescriptor ): this( descriptors.asList() )


    // Lists every alternative's spec in order, even though only one is expected to arrive; each
    // descriptor's flags are dropped here.
    override fun consumedEventSpecs(): List<PublicEventSpec<*>>
    {
        return this.specs.map{ it.spec }
    }
}
