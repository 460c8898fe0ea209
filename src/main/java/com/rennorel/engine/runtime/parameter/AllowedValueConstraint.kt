/*
 * Accepts a value only when it equals one of the listed allowed values.
 */
package com.rennorel.engine.runtime.parameter

class AllowedValueConstraint<T>(val allowedValues: List<T>) : ParameterConstraint<T> {
    override fun isValid(parameter: T) : Boolean {
        return allowedValues.contains(parameter as Any?)
    }
}
