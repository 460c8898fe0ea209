/*
 * One aligned frame as an Event: each side's event, possibly null, and its timestamp.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.event.Event

data class SparseSynchronizedCombinerResult<T, O> (val lhs:T, val rhs:O, override val timestamp: Double, override val uid: Long = Event.uid()) : Event
