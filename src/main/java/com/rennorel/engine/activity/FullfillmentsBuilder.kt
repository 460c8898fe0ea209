/*
 * Collects fulfillments with non-null values in call order and wraps them into a Fulfillments on
 * build.
 */
package com.rennorel.engine.activity

class FullfillmentsBuilder {
    private val fulfillments = mutableListOf<Fulfillment<*>>()

    /**
     * Returns the builder so calls can chain.
     */
    fun <T : Any> fulfill(requirement: RequirementSpec<T>, value: T) =
        apply { this.fulfillments.add(Fulfillment(requirement = requirement, value = value)) }

    fun build() = Fulfillments(data = fulfillments)
}
