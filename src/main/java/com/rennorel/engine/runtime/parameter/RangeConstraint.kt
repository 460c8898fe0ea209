/*
 * A constraint that accepts a value only if it lies between optional lower and upper bounds. A
 * null bound leaves that side open, and the defaults give a half-open range.
 */
package com.rennorel.engine.runtime.parameter

class RangeConstraint<P : Comparable<P>>(
    val lowerBound: P? = null,
    val upperBound: P? = null,
    val lowerBoundInclusive: Boolean = true,
    val upperBoundInclusive: Boolean = false
) : ParameterConstraint<P> {
    /**
     * For example, RangeConstraint(0, 10) accepts 0 and 9 but rejects 10, because the upper bound
     * is exclusive by default.
     */
    override fun isValid(parameter: P): Boolean {
        val isLowerBoundValid = lowerBound
            ?.let {
                if (lowerBoundInclusive) it <= parameter
                else it < parameter
            }
            ?: true
        val isUpperBoundValid = upperBound
            ?.let {
                if (upperBoundInclusive) it >= parameter
                else it > parameter
            }
            ?: true

        return isLowerBoundValid && isUpperBoundValid
    }
}
