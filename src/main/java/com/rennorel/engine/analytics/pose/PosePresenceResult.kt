/*
 * Serializable public event carrying a list of pose presence updates, a timestamp and a uid taken
 * from Event.uid() for each instance unless one is passed in; its companion delegates to an
 * anonymous PublicEventSpec that holds the documentation text and the class and type references.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class PosePresenceResult(
    val posePresenceUpdates: List<PosePresence>,
    @EncodeDefault
    val isUpdated: Boolean = true,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {
    companion object : PublicEventSpec<PosePresenceResult> by object : PublicEventSpec<PosePresenceResult> {
        override val documentation: String = """
            Published when a person changes their presence status. If they enter or leave the camera, 
            and if their torso or legs change their visibility status.
        """.trimIndent()
        override val type: KClass<PosePresenceResult> = PosePresenceResult::class
        override val kType: KType = typeOf<PosePresenceResult>()
    }
}
