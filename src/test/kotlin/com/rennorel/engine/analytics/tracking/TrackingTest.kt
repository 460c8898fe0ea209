/*
 * Exercises the object-tracking stack at several levels: the ObjectTracking component inside a
 * ComponentRuntime, a KalmanFilter fed constant-velocity points, MultiObjectTracker under greedy
 * and Hungarian assignment, a custom best-track selector and the relevance confidence score. Only
 * the runtime test is asynchronous. It publishes detection events and then polls the main looper
 * until one tracklet event per frame has arrived. The other tests call the classes directly.
 * tearDown unloads every runtime so components loaded by one test do not stay loaded for the next.
 */
package com.rennorel.engine.analytics.tracking

import android.os.Looper
import com.rennorel.engine.analytics.objectdetection.TrackedObjectLocation2d
import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectTracklets
import com.rennorel.engine.analytics.objectdetection.tracking.motionModels.MotionModelNearestNeighbor2D
import com.rennorel.engine.analytics.objecttracking.components.ObjectTracking
import com.rennorel.engine.analytics.pose.MotionModelPose2dNearestNeighbor2D
import com.rennorel.engine.analytics.pose.TrackRelevanceMeasure
import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.pose.calculateRelevanceSelectionConfidenceScore
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Frame spacing in seconds for a 30 fps stream; detection timestamps and Kalman correction
     * times are multiples of it.
     */
    private val frameTime = 1 / 30.0

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    @Test
    fun objectTrackingKeepsOneTrackletIdPerMovingObject() {
        // A ComponentRuntime can only be built after SDK initialization; ComponentRuntimeTest
        // shows construction throwing InvalidLicenseException after a reset.
        initializeSdkForTests()
        val runtime = ComponentRuntime()
        val received = mutableListOf<ObjectTracklets>()
        // Every ObjectTracklets event is kept, but only the last is inspected, since it holds all
        // six points of each trajectory.
        runtime.load(ObjectTracking).onEvent(ObjectTracklets::class) { received += it }
        runtime.start()

        // One box moves right, the other up; they come in alternating order.
        for (i in 0 until 6) {
            // The right-moving box changes only its first Float4 component, by 0.01 per frame, and
            // the upward one only its second. Each track's fixed coordinate stays constant only if
            // the two identities never swapped.
            val right = Detection2D(Float4(0.1f + 0.01f * i, 0.1f, 0.2f, 0.2f), 0.9f)
            val up = Detection2D(Float4(0.6f, 0.7f - 0.01f * i, 0.2f, 0.2f), 0.8f)
            // Reversing the list order on odd frames makes sure identities follow position, not
            // the index in the detection list.
            val objects = if (i % 2 == 0) listOf(right, up) else listOf(up, right)
            runtime.publish(
                ObjectDetectionResult2D::class,
                ObjectDetectionResult2D(i * frameTime, objects, Camera(), Rotation.Rotate0Degree, Float4(0f, 0f, 1f, 1f)),
            )
        }
        // Polls for at most five seconds, idling the Robolectric main looper so queued deliveries
        // run; it stops as soon as six events, one per frame, have arrived.
        val end = System.currentTimeMillis() + 5000
        while (received.size < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Exactly IDs 0 and 1 must exist with six points each; a third ID or a short trajectory
        // would mean an object was dropped or restarted.
        val tracklets = received.last().objectTracklets.associateBy { it.trackletID }
        assertEquals(setOf(0L, 1L), tracklets.keys)
        assertEquals(List(6) { 0.1f }, tracklets.getValue(0).noisyTrajectory.map { it.rect.y })
        assertEquals(List(6) { 0.6f }, tracklets.getValue(1).noisyTrajectory.map { it.rect.x })
    }

    @Test
    fun kalmanFilterFollowsABallAtConstantVelocityAndExtrapolatesIt() {
        // The filter is seeded at the start point and then corrected with 61 samples up to t = 2
        // s. The point moves 2 units/s on the first axis, stays at 0.11 on the second and moves
        // -10 units/s on the third.
        val filter = KalmanFilter(KalmanFilterInputType.LOC)
        filter.setLocation(0.0, 0.11, 0.0)
        for (i in 0..60) {
            val t = i * frameTime
            filter.correct(t, floatArrayOf((2 * t).toFloat(), 0.11f, (-10 * t).toFloat()))
        }
        // extrapolate takes an absolute time, half a second past the last correction: expected 2 *
        // 2.5 = 5 and -10 * 2.5 = -25, with the third-axis velocity converged to -10.
        val ahead = filter.extrapolate(2.5)
        assertEquals(5f, ahead.location[0], 0.1f)
        assertEquals(0.11f, ahead.location[1], 0.05f)
        assertEquals(-25f, ahead.location[2], 0.3f)
        assertEquals(-10f, ahead.velocity[2], 0.2f)
        filter.destroy()
    }

    @Test
    fun hungarianAssignmentTakesTheCheapestPairingWhereGreedyWouldNot() {
        // The two trackers differ only in assignment method; quantile matching is off, so the
        // fixed distanceThreshold of 45 alone decides which pairs may match.
        fun tracker(method: AssignmentMethod) = MultiObjectTracker<TrackableDetection2D, TrackedObjectLocation2d>(
            maxDetectionLiveTime = 2f,
            assignmentMethod = method,
            useQuantileMatchingThreshold = false,
            motionModelFactory = MotionModelFactory { MotionModelNearestNeighbor2D() },
            distanceThreshold = 45,
        )
        fun box(t: Double, x: Float) = TrackableDetection2D(t, 0.9f, 0, rect = Float4(x, 0f, 1f, 1f))
        // Quantized distances: d0 to a 24, to b 31; d1 to a 31, to b 61 (over the threshold of 45).
        // Greedy pairs d0 with a and leaves d1 to start a track; the optimum pairs crosswise (62 < 85).
        val frames = listOf(listOf(box(0.0, 0f), box(0.0, 0.7f)), listOf(box(frameTime, 0.3f), box(frameTime, -0.4f)))

        // Runs both frames through a fresh tracker and returns the tracks after the second frame.
        fun track(method: AssignmentMethod) = tracker(method).let { mot ->
            frames.mapIndexed { i, detections -> mot.update(i * frameTime, detections) }.last()
        }
        assertEquals(3, track(AssignmentMethod.Greedy).size)
        val tracks = track(AssignmentMethod.Hungarian)
        // Crosswise pairing gives the track that began at x 0 the box at -0.4 and the track that
        // began at 0.7 the box at 0.3, listed in track order.
        assertEquals(listOf(-0.4f, 0.3f), tracks.map { it.noisyTrajectory.last().rect.x })
    }

    @Test
    fun bestTrackSelectorPicksTheHighestScoringTrack() {
        val scores = mapOf(0L to 1f, 1L to 3f, 2L to 2f)
        // The score lambda reads the map by trackletID, so track 1 with score 3 must beat scores 2
        // and 1.
        val selector = CustomBestTrackSelector<TrackableDetection2D, TrackedObjectLocation2d>(1.1f, false) { scores.getValue(it.trackletID) }
        // Bare tracks carry only an ID and a motion model; that is enough because the score lambda
        // reads only the ID.
        val tracks = scores.keys.map { id ->
            Track<TrackableDetection2D, TrackedObjectLocation2d>(id, MotionModelNearestNeighbor2D(), null, null, null, null, null, null, emptyList(), emptyList())
        }
        assertEquals(1L, selector.getBestTracklet(tracks)?.trackletID)
    }

    @Test
    fun relevanceConfidenceMarksTracksStandingApartInTheirOwnSlots() {
        val measures = listOf(1L to 0f, 2L to -0.1f, 3L to -1f, 4L to -2f).map { (id, measure) ->
            val track = Track<TrackablePosePrediction2d, TrackedPoseLocation2d>(id, MotionModelPose2dNearestNeighbor2D(), null, null, null, null, null, null, emptyList(), emptyList())
            TrackRelevanceMeasure(id, measure, track)
        }
        // Scores follow input order: the two measures 0.1 apart score 0, while -1 and -2, which
        // sit 0.9 and 1 below their upper neighbour, score 1 against the threshold 0.5.
        assertEquals(listOf(0f, 0f, 1f, 1f), calculateRelevanceSelectionConfidenceScore(measures, 0.5f))
    }
}
