/*
 * Holds one timestamped event with every tracked pose tracklet, a relevance list and the camera,
 * plus helpers that pick tracklets by list position or by update time. The time-based helpers
 * compare each tracklet's lastUpdate with this event's timestamp.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@InternalCoachAPI
@Serializable
data class PoseTracklets(
    override val timestamp: Double,
    val poseTracklets: List<PoseTracklet>,
    val relevanceSorting: List<Long>,
    val camera: Camera,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion delegates to an anonymous spec object, so PoseTracklets.documentation, type
     * and kType resolve on the class itself.
     */
    companion object : PublicEventSpec<PoseTracklets> by object : PublicEventSpec<PoseTracklets> {
        override val documentation: String = "Contains information about all currently tracked poses"
        override val type: KClass<PoseTracklets> = PoseTracklets::class
        override val kType: KType = typeOf<PoseTracklets>()
    }

    /**
     * Only the size of relevanceSorting is used here; limit 5 with 3 entries returns tracklets 0
     * to 2 in list order.
     */
    fun getRelevantTracks(limit: Int) = poseTracklets.subList(0, min(limit, relevanceSorting.size))

    /**
     * Uses exact Double equality, so only tracklets stamped with precisely this event's time count
     * as latest.
     */
    fun getLatestTracks() = poseTracklets
        .filter { it.lastUpdate == this.timestamp }

    fun hasLatestTracks() = poseTracklets.any { it.lastUpdate == this.timestamp }

    val latestLandmarkObjectIndices get() = getLatestTracks()
        .mapNotNull { it.posePredictions.lastOrNull()?.landmarksObjectIdx }

    /**
     * The window includes its lower edge: timestamp 10.0 with timeDelta 0.5 keeps lastUpdate
     * values of 9.5 and above.
     */
    fun getRecentlyUpdatedTracks(timeDelta: Double) = poseTracklets
        .filter { it.lastUpdate >= timestamp - timeDelta }

    /**
     * The cap at the list size keeps subList in range, and tracklets whose next region is null are
     * dropped, so fewer regions may come back.
     */
    internal fun getRegionsOfInterest(maxNumberOfRegions: Int) =
        poseTracklets.subList(0, min(maxNumberOfRegions, poseTracklets.size))
            .mapNotNull { it.getNextRegionOfInterest(timestamp) }
}
