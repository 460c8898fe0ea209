/*
 * Judges two objects' proximity, fetching them through getter functions.
 */
package com.rennorel.engine.analytics.objectdetection.proximity

interface ProximityDefinition<out A, out B> {
    fun proximityStatus(a: @UnsafeVariance A, b: @UnsafeVariance B): ProximityStatus
    val a get() = aGetter()
    val aGetter: () -> A
    val b get() = bGetter()
    val bGetter: () -> B

    /**
     * Fetches current objects from both getters, then delegates.
     */
    fun proximityStatus(): ProximityStatus = proximityStatus(aGetter(), bGetter())
}
