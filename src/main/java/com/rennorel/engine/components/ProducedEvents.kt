/*
 * Lists the event specs from all production descriptors, or only from the descriptors that are not
 * marked internal.
 */
package com.rennorel.engine.components

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

/**
 * Provides a list of component event production specifications
 */
@Serializable
data class ProducedEvents(
    val descriptors: List<ComponentEventProductionSpecification>
) {

    constructor() : this(emptyList())

    fun producedEventSpecs(): List<PublicEventSpec<*>> {
        // Internal descriptors are dropped before flattening, so none of their specs appear here.
        return descriptors.filter { !it.isInternal }.flatMap { it.producedEventSpecs() }
    }

    @InternalCoachAPI
    fun allProducedEventSpecs(): List<PublicEventSpec<*>> {
        return descriptors.flatMap { it.producedEventSpecs() }
    }
}
