/*
 * Describes a single public event a component produces, which is treated as non-internal unless
 * flagged otherwise.
 */
package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

@Serializable
data class ProducedEventDescriptor(
    val spec: PublicEventSpec<*>,
    override val isInternal: Boolean = false,
) : ComponentEventProductionSpecification {
    /**
     * Always returns a one-element list holding just this descriptor's spec.
     */
    override fun producedEventSpecs(): List<PublicEventSpec<*>> = listOf(spec)
}
