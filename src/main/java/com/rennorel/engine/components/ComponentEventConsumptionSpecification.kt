/*
 * Lists the public event specs that an implementing component consumes.
 */
package com.rennorel.engine.components

import com.rennorel.engine.event.PublicEventSpec

interface ComponentEventConsumptionSpecification {
    fun consumedEventSpecs(): List<PublicEventSpec<*>>
}
