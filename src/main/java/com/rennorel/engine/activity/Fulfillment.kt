/*
 * Pairs a requirement with its value, falling back to the requirement's default fulfillment; a
 * null value counts as unset.
 */
package com.rennorel.engine.activity

data class Fulfillment<T>(val requirement: RequirementSpec<T>, val value: T?) {
    constructor (requirement: RequirementSpec<T>) : this(requirement, requirement.defaultFulfillment)
    fun isSet() = value != null
}
