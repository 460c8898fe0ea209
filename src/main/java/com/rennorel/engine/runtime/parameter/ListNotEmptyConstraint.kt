/*
 * Accepts a list only when it has at least one element.
 */
package com.rennorel.engine.runtime.parameter

class ListNotEmptyConstraint<P> : ParameterConstraint<List<P>> {
    override fun isValid(parameter: List<P>): Boolean {
        return !parameter.isEmpty()
    }
}
