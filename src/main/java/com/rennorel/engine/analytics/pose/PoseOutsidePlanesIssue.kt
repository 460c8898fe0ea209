/*
 * Defines a serializable public event that carries a screen location and a timestamp, with an id
 * string and a uid that are both always written when encoded, even when left at their defaults.
 * The uid default expression runs for each new instance. Its companion object implements
 * PublicEventSpec by delegating to an anonymous object that supplies the documentation text, the
 * class and the full type of this event.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float2
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Published when the pose joints are not intersecting with any trackable plane a.k.a. person is found outside a scanned floor.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PoseOutsidePlanesIssue(
    val screenLocation: Float2,
    override val timestamp: Double,
    @EncodeDefault
    val id: String = "PoseOutsidePlanesIssue",
    @EncodeDefault
    override val uid: Long = Event.uid()
) : PublicEvent {
    /**
     * Because of the delegation, the companion object is the spec itself, so
     * PoseOutsidePlanesIssue can be passed wherever a PublicEventSpec<PoseOutsidePlanesIssue> is
     * expected.
     */
    companion object : PublicEventSpec<PoseOutsidePlanesIssue> by object : PublicEventSpec<PoseOutsidePlanesIssue> {
        override val documentation: String =
            "Published when the pose joints are not intersecting with any trackable plane a.k.a. person is found outside a scanned floor."
        override val type: KClass<PoseOutsidePlanesIssue> = PoseOutsidePlanesIssue::class
        /**
         * kType keeps the full Kotlin type, including nullability, alongside the bare class given
         * in type.
         */
        override val kType: KType = typeOf<PoseOutsidePlanesIssue>()
    }
}
