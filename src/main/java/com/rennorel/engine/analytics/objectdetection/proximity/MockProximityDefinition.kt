/*
 * Reports the constructor's status, IN by default, for any pair passed.
 */
package com.rennorel.engine.analytics.objectdetection.proximity

import kotlin.reflect.KProperty0

data class MockProximityDefinition<A : Any, B : Any>(
    val objA: A,
    val objB: B,
    val status: ProximityStatus = ProximityStatus.IN) : ProximityDefinition<A, B> {

    override fun proximityStatus(a: A, b: B) = status
    /**
     * A bound property reference serves as the getter, returning objA.
     */
    override val aGetter: KProperty0<A> = ::objA
    override val bGetter: KProperty0<B> = ::objB
}
