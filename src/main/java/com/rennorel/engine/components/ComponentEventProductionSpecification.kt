/*
 * Lists produced public event specs and whether the producer is internal.
 */
package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec

interface ComponentEventProductionSpecification {
    val isInternal: Boolean
    fun producedEventSpecs(): List<PublicEventSpec<*>>
}
