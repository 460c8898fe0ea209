/*
 * Provides the base for turning per-object landmarks of type T into optional action-state changes,
 * which subclasses implement along with the states they can move to and the events they emit,
 * sharing a fixed-length feature buffer.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition

import com.rennorel.engine.analytics.pose.actions.ActionStateTransitionDefinition
import com.rennorel.engine.analytics.pose.actions.InternalActionStateChange
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger

abstract class TransitionHandler<T>(featureBufferSize: Int) : Disposable {
    protected val logger: Logger = Logger("TransitionHandler")
    protected val featureBuffer: Array<FloatArray?> = Array(featureBufferSize) { null }

    abstract fun transition(landmarks: T, objectIdx: Int): InternalActionStateChange?

    open fun reset() {
        // Only clears the slots to null; the buffer keeps the length given by featureBufferSize.
        featureBuffer.fill(null)
    }

    abstract val nextActionStates: List<ActionStateTransitionDefinition>
    abstract val events: List<String>
}
