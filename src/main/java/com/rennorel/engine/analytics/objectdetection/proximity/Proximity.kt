/*
 * Records a status with the definition that produced it; a and b call the definition's getters on
 * each read.
 */
package com.rennorel.engine.analytics.objectdetection.proximity

data class Proximity<out A, out B>(val status: ProximityStatus,
                                   val definition: ProximityDefinition<A, B>) {
    /**
     * TRANSITION sets neither flag.
     */
    val isInside = status == ProximityStatus.IN
    val isOutside = status == ProximityStatus.OUT
    val a get() = definition.a
    val b get() = definition.b
}
