/*
 * Contract for estimators fed one value at a time; the single-argument update and
 * updateAndFinalize forms use weight 1, and updateAndFinalize updates and then returns finalize's
 * nullable pair.
 */
package com.rennorel.engine.math

interface AbstractOnlineMeanVarianceEstimator<T> {
    fun reset()
    fun update(newValue: T) = update(newValue, weight = 1.0f)
    fun update(newValue: T, weight: Float)
    fun updateAndFinalize(newValue: T, weight: Float): Pair<T, T>? {
        update(newValue, weight)
        return finalize()
    }
    fun updateAndFinalize(newValue: T): Pair<T, T>? {
        update(newValue, weight = 1.0f)
        return finalize()
    }
    fun finalize(): Pair<T, T>?

    val count: Int
    val mean: T
}
