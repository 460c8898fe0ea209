package com.rennorel.engine.runtime.parameter

/**
 * The [ParameterConstraint] interface is used to define constraints on
 * the value of a specific [Parameter].
 * It is used to validate values for [WrappedParameter]s, and is used
 * with the given [Parameter].
 */
interface ParameterConstraint<in P> {

    /**
     * Contravariant in P, so a constraint written for a supertype also serves its subtypes.
     */
    fun isValid(parameter: P): Boolean

}
