/*
 * Drives PoseMatchingAnalytics and HandMatchingAnalytics with poses that either match a reference
 * or are turned a quarter away, and checks when a match is announced and when it is withdrawn.
 * Each published pose adds a hit or a miss to the window. The tests trace how the window's counts
 * cross the configured bounds and which timestamp becomes each announcement's start. The runtime's
 * handler fills the result list afterwards, so the tests wait on the list's size.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.Placement
import com.rennorel.engine.analytics.pose.awaitUntil
import com.rennorel.engine.analytics.pose.people
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.analytics.pose.testCamera
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI

/**
 * Poses and hands matched against a reference through [PoseMatchingAnalytics] and
 * [HandMatchingAnalytics]: with a window of 4, 3 matching poses announce a match and fewer than 2
 * in the window take it back.
 */
@RunWith(RobolectricTestRunner::class)
class MatchingAnalyticsTest {
    /**
     * Built fresh in setUp; tearDown unloads everything loaded into it.
     */
    private lateinit var runtime: ComponentRuntime

    /** A quarter turn in the image plane: every limb points another way. */
    private val turned = Float4x4.identity.rotateZ(PI.toFloat() / 2)

    @Before
    fun setUp() {
        initializeSdkForTests()
        runtime = ComponentRuntime()
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /**
     * Replaces the landmarks' transform, so a turned pose rotates the whole person while the
     * stored points stay the same.
     */
    private fun pose3d(t: Double, transform: Float4x4 = Float4x4.identity, placement: Placement = Placement(1)) =
        KeyPointPose3dResult(people(placement).apply { this.transform = transform }, camera = testCamera, rotation = Rotation.Rotate0Degree, timestamp = t)

    /** Starts pose matching against a standing reference over a window of 4 poses; its results land in the list. */
    private fun startMatching(lowerBoundForMatch: Int, upperBoundForNoMatch: Int): List<PoseMatchResult> {
        // Returned before any pose is published; the onEvent handler keeps appending to it
        // afterwards.
        val results = mutableListOf<PoseMatchResult>()
        val config = PoseMatchingAnalytics.instantiateConfig().apply {
            // The reference is the untransformed standing person at timestamp 0.
            poseMatchingDefinitions = listOf(ReferencePoseMatchingDefinition(listOf(ReferencePose("standing", pose = pose3d(0.0)))))
            poseWindowSize = 4
            this.lowerBoundForMatch = lowerBoundForMatch
            this.upperBoundForNoMatch = upperBoundForNoMatch
        }
        runtime.load(PoseMatchingAnalytics, config).onEvent(PoseMatchResult::class) { results += it }
        runtime.start()
        return results
    }

    @Test
    fun aPoseMatchesItsReferenceAndATurnedOneDoesNot() {
        val results = startMatching(lowerBoundForMatch = 3, upperBoundForNoMatch = 2)

        // The same pose (here a smaller one further right: limbs keep their directions), then turned.
        for (i in 0..2) runtime.publish(KeyPointPose3dResult::class, pose3d(1.0 + i * 0.1, placement = Placement(1, dx = 10f, scale = 0.8f)))
        // The three hits at 1.0, 1.1 and 1.2 reach the bound of 3, so the match starts at 1.0.
        // After the turned poses at 1.3 and 1.4, the window still holds three and then two hits,
        // not fewer than 2, so the sixth pose is the first to change anything.
        for (i in 3..5) runtime.publish(KeyPointPose3dResult::class, pose3d(1.0 + i * 0.1, turned))
        awaitUntil { results.size == 2 }

        // Exactly two results, one per change of state.
        val (match, noMatch) = results.map { it.poseMatches.single() }
        assertEquals(listOf("standing", "standing"), listOf(match.referencePoseId, noMatch.referencePoseId))
        assertEquals(listOf(1, 1), listOf(match.personId, noMatch.personId))
        // start is the timestamp of the first hit in the run that produced the match.
        assertEquals(true to 1.0, match.matched to match.start)
        assertTrue(match.score > 0.99f)
        // Announced on the sixth pose: the window then holds one match and three misses.
        assertEquals(false to 1.3, noMatch.matched to noMatch.start)
        assertTrue(noMatch.score < 0.01f)
    }

    @Test
    fun aMatchIsTakenBackOnlyOnceTheWindowHoldsAMiss() {
        val results = startMatching(lowerBoundForMatch = 2, upperBoundForNoMatch = 4)

        // A match on the second pose; the third leaves a window of successes only, still short of the upper bound.
        for (i in 0..2) runtime.publish(KeyPointPose3dResult::class, pose3d(1.0 + i * 0.1))
        // Two hits at 1.0 and 1.1 reach the lower bound of 2, so a match is announced with start
        // 1.0. After the turned pose the window holds three hits, below the upper bound of 4, so
        // the match is withdrawn with start 1.3.
        runtime.publish(KeyPointPose3dResult::class, pose3d(1.3, turned))
        awaitUntil { results.size == 2 }

        assertEquals(listOf(true to 1.0, false to 1.3), results.map { it.poseMatches.single().let { match -> match.matched to match.start } })
    }

    /** A left hand pointing up: wrist, the four base knuckles and the middle finger's upper knuckle. */
    private fun hand(t: Double, transform: Float4x4 = Float4x4.identity): HandPoseResult {
        val points = mapOf(
            LandmarkDefinition.UnknownWrist to (0f to 0f),
            LandmarkDefinition.UnknownIndexFingerBaseKnuckle to (-3f to 8f),
            LandmarkDefinition.UnknownMiddleFingerBaseKnuckle to (-1f to 9f),
            LandmarkDefinition.UnknownRingFingerBaseKnuckle to (1f to 8.5f),
            LandmarkDefinition.UnknownLittleFingerBaseKnuckle to (3f to 7.5f),
            LandmarkDefinition.UnknownMiddleFingerUpperKnuckle to (-1f to 14f),
            LandmarkDefinition.UnknownWristThumbJoint to (-2f to 2f),
        )
        // mapOf keeps insertion order, so the metadata indices here and the storage order below
        // both follow the listing above.
        val metadata = LandmarkModelMetadata(points.keys.withIndex().associate { it.index to it.value }, CoordinateSystemCamera or HasPerObjectHandedness)
        // The transform goes into the landmarks, so a turned hand keeps the same stored points.
        val hands = MutableLandmarks(1, points.size, ChannelFormat.LOCATION3D_SCORE, metadata, transform)
        // Each point gets z -1 and score 0.9.
        points.values.forEachIndexed { i, (x, y) -> floatArrayOf(x, y, -1f, 0.9f).copyInto(hands.storage, hands.landmarkOffset(0, i)) }
        hands.storage[hands.headerOffset(0) + LandmarkObjectProperty.Handedness.offset] = Handedness.LEFT.ordinal.toFloat()
        return HandPoseResult(hands, testCamera, Rotation.Rotate0Degree, t)
    }

    @Test
    fun aHandMatchesItsReferenceAndATurnedOneDoesNot() {
        val results = mutableListOf<HandMatchResult>()
        val config = HandMatchingAnalytics.instantiateConfig().apply {
            // With matchRotatedPoses false, the quarter-turned hand is expected to count as a
            // miss.
            handMatchingDefinitions = listOf(
                HandMatchingDefinition(
                    matchRotatedPoses = false, matchFrontBackPoses = false, matchAnyHand = false,
                    referencePoses = listOf(ReferenceHandPose("open", pose = hand(0.0))),
                )
            )
            // The same window and bounds as the first pose test, so the same trace applies: a
            // match starting at 1.0, withdrawn with start 1.3 on the sixth hand.
            poseWindowSize = 4
            lowerBoundForMatch = 3
            upperBoundForNoMatch = 2
        }
        runtime.load(HandMatchingAnalytics, config).onEvent(HandMatchResult::class) { results += it }
        runtime.start()

        for (i in 0..2) runtime.publish(HandPoseResult::class, hand(1.0 + i * 0.1))
        for (i in 3..5) runtime.publish(HandPoseResult::class, hand(1.0 + i * 0.1, turned))
        awaitUntil { results.size == 2 }

        val (match, noMatch) = results.map { it.handMatches.single() }
        assertEquals(listOf("open", "open"), listOf(match.referencePose.id, noMatch.referencePose.id))
        // Both results carry Symmetry.Left, taken from the LEFT handedness written into every
        // hand.
        assertEquals(listOf(Symmetry.Left, Symmetry.Left), listOf(match.symmetry, noMatch.symmetry))
        assertEquals(true to 1.0, match.matched to match.start)
        assertTrue(match.score > 0.99f)
        assertEquals(false to 1.3, noMatch.matched to noMatch.start)
        assertTrue(noMatch.score < 0.01f)
    }
}
