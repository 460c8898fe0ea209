/*
 * Carries one detected action as a serializable public event: its time, action and confidence,
 * plus optional person, state change, status and handedness. EncodeDefault writes every defaulted
 * field to serialized output even when left at its default. Event.uid() supplies the uid when none
 * is passed, and handedness is the only field reassignable afterwards.
 */
package com.rennorel.engine.analytics.pose.semantic.actions

import com.rennorel.engine.analytics.pose.actionStateMachine.events.ActionStateChange
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * An [ActionDetection] is a [PublicEvent] that represents an action detected by the system.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ActionDetection(
    override val timestamp: Double,
    val action: Action,
    val confidence: Float,
    @EncodeDefault val personId: Int = 0,
    @EncodeDefault val stateChange: ActionStateChange? = null,
    @EncodeDefault val status: ActionStatus = ActionStatus.Completed,
    @EncodeDefault var handedness: Handedness = Handedness.UNKNOWN,
    @EncodeDefault override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * Delegating to ActionDetectionSpec lets ActionDetection itself serve wherever its event spec
     * is needed.
     */
    companion object : PublicEventSpec<ActionDetection> by ActionDetectionSpec("Indicates that an action has been detected")
}
