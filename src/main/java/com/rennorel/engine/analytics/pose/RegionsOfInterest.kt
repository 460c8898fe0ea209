/*
 * An event listing the image regions where a pose is expected, tied to one camera and timestamp.
 * The secondary constructors turn a single rectangle into a one-entry list, and the companion
 * supplies the event's spec.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.toRotatedRect
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@OptIn(ExperimentalSerializationApi::class)
@InternalCoachAPI
@Serializable
data class RegionsOfInterest(
    val rois: List<RegionOfInterest>,
    val camera: Camera,
    override val timestamp: Double,
    @EncodeDefault override val uid: Long = Event.uid(),
) : PublicEvent {
    constructor(rect: Float4, camera: Camera, timestamp: Double) : this(rect.toRotatedRect(), camera, timestamp)

    /**
     * A single region gets id 0, not the -1 default of RegionOfInterest.
     */
    constructor(rotRect: RotatedRect, camera: Camera, timestamp: Double) : this(
        rois = listOf(RegionOfInterest(rotRect, 0)), camera, timestamp
    )

    fun hasRois(): Boolean = rois.isNotEmpty()

    /**
     * Delegating to an anonymous object lets the companion itself serve as the PublicEventSpec for
     * this type.
     */
    companion object : PublicEventSpec<RegionsOfInterest> by object : PublicEventSpec<RegionsOfInterest> {
        override val documentation: String = "Regions in the image where a pose is expected to be"
        override val type: KClass<RegionsOfInterest> = RegionsOfInterest::class
        override val kType: KType = typeOf<RegionsOfInterest>()
    }
}
