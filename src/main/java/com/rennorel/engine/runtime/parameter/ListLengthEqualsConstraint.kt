/*
 * Accepts a list only when its length exactly equals the configured size.
 */
package com.rennorel.engine.runtime.parameter

class ListLengthEqualsConstraint<P>(val size: Int) : ParameterConstraint<List<P>> {
    override fun isValid(parameter: List<P>): Boolean {
        return parameter.size == size
    }
}
