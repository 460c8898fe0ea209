/*
 * Exercises the pose components that run without models, one at a time. Each test loads a
 * component into a fresh ComponentRuntime and starts it. It then publishes synthetic pose, hand,
 * face or camera-frame events and waits with awaitUntil for the output events collected through
 * onEvent. The expected numbers are traced from the synthetic people on the 100x120 test image.
 * The last test only checks that landmark parameters survive a serialize and deserialize round
 * trip.
 */
package com.rennorel.engine.analytics.pose.components

import android.os.Looper
import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceIndicatorResult
import com.rennorel.engine.analytics.pose.Placement
import com.rennorel.engine.analytics.pose.awaitUntil
import com.rennorel.engine.analytics.pose.PoseNotFoundReason
import com.rennorel.engine.analytics.pose.PosePresenceBox
import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.analytics.pose.PosePresenceResult
import com.rennorel.engine.analytics.pose.PosePresenceStatus
import com.rennorel.engine.analytics.pose.PoseReliabilityUpdate
import com.rennorel.engine.analytics.pose.people
import com.rennorel.engine.analytics.pose.pose2d
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.analytics.pose.testCamera
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.runtime.parameter.SuggestedValues
import com.rennorel.engine.runtime.parameter.parameter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.sqrt

/** Pose components without models, each fed the events it consumes through a [ComponentRuntime]. */
@RunWith(RobolectricTestRunner::class)
class PoseComponentsTest {
    /**
     * Rebuilt in setUp before every test; it is lateinit, so nothing may read it before setUp
     * runs.
     */
    private lateinit var runtime: ComponentRuntime

    @Before
    fun setUp() {
        initializeSdkForTests()
        runtime = ComponentRuntime()
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /**
     * For waits that have no condition to poll: it gives the components' threads time, then runs
     * whatever was posted to the main looper, so late events reach the result lists.
     */
    private fun settle() {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun posePresenceTellsAValidPersonFromOneTooFarAway() {
        val results = mutableListOf<PosePresenceResult>()
        // The collector is registered before start(), so it is in place before the first publish.
        runtime.load(PosePresenceAnalytics).onEvent(PosePresenceResult::class) { results += it }
        runtime.start()

        // Person 1 spans 90 of the 120 pixel rows (0.75), person 2 a twentieth of that (below 0.1).
        runtime.publish(KeyPointPose2dResult::class, pose2d(1.0, Placement(1), Placement(2, dx = 20f, scale = 0.05f)))
        awaitUntil { results.isNotEmpty() }

        // associateBy keys the updates by personId; a repeated id would keep only the last update.
        val presences = results.single().posePresenceUpdates.associateBy { it.personId }
        assertEquals(PoseNotFoundReason.NONE, presences.getValue(1).reason)
        assertEquals(true, presences.getValue(1).isValidPose)
        assertEquals(PoseNotFoundReason.TOO_FAR, presences.getValue(2).reason)
        assertEquals(false, presences.getValue(2).isValidPose)
    }

    @Test
    fun presenceDetectorMatchesAPersonInsideTheBoxAfterFiveFramesAndLetsGoAfterTenOutside() {
        val results = mutableListOf<PosePresenceDetectorResult>()
        val boxes = mutableListOf<PosePresenceBox>()
        runtime.load(PosePresenceDetectorAnalytics)
            .onEvent(PosePresenceDetectorResult::class) { results += it }
            .onEvent(PosePresenceBox::class) { boxes += it }
        runtime.start()

        // FULL_BODY: shoulders at least 5% (+10% grace) from the edges, ankles 2.5% (+5%) above the
        // bottom. Standing, the person is inside; moved 30 pixels down, its ankles leave the image.
        val frames = List(5) { Placement(1) } + List(10) { Placement(1, dy = 30f) }
        // Timestamps step by 0.03 s, from 1.0 for the first standing frame to 1.0 + 14 x 0.03 =
        // 1.42 for the last moved one.
        frames.forEachIndexed { i, placement -> runtime.publish(KeyPointPose2dResult::class, pose2d(1.0 + i * 0.03, placement)) }
        // Waits until a result after the first reports a lost match; settle() then lets any
        // trailing result arrive, so the whole list below is checked exactly.
        awaitUntil { results.lastOrNull()?.posePresenceUpdates?.single()?.isMatching == false && results.size > 1 }
        settle()

        // Fifteen frames are expected to yield only four results, so the component must report
        // changes of matching or status rather than every frame.
        val states = results.map { it.posePresenceUpdates.single().let { presence -> presence.isMatching to presence.status } }
        // Not matching at first, matching after five standing frames, TOO_LOW once moved down
        // while the match is still held, and the match lost after ten frames outside.
        assertEquals(
            listOf(
                false to PosePresenceStatus.OK,
                true to PosePresenceStatus.OK,
                true to PosePresenceStatus.TOO_LOW,
                false to PosePresenceStatus.TOO_LOW,
            ),
            states,
        )
        // The boxes on the 100x120 image: inset by the margins (relaxed) and by margins plus grace (strict).
        val box = boxes.single()
        // Read as x, y, width, height, the relaxed box is inset by 5% of each side: 5 of 100 and 6
        // of 120, so 5 + 90 = 95 and 6 + 108 = 114.
        assertArrayEquals(floatArrayOf(5f, 6f, 90f, 108f), box.relaxedBox.rect.toArray(), 1e-3f)
        // The strict box is inset by 15% per side (5% plus 10% grace): 15 + 70 = 85 and 18 + 84 =
        // 102.
        assertArrayEquals(floatArrayOf(15f, 18f, 70f, 84f), box.strictBox.rect.toArray(), 1e-3f)
    }

    @Test
    fun reliabilityIsFullForAStillPersonAndDropsForAJumpingOne() {
        val updates = mutableListOf<PoseReliabilityUpdate>()
        // A 300 ms history window, so each phase's five poses, spanning 0.2 s of timestamps, fit
        // in one window.
        val config = PoseReliabilityAnalytics.instantiateConfig().apply { historyMillis = 300 }
        runtime.load(PoseReliabilityAnalytics, config).onEvent(PoseReliabilityUpdate::class) { updates += it }
        runtime.start()

        // Each phase fills the 0.3 s window; the first pose of a phase passes the 300 ms throttle at
        // once, the last one after it, so it reports the whole window.
        fun phase(start: Double, dx: (Int) -> Float) {
            for (i in 0..4) {
                // The wall-clock sleep before the fifth pose lets the 300 ms throttle pass, so
                // that pose produces the update covering the whole phase.
                if (i == 4) Thread.sleep(350)
                runtime.publish(KeyPointPose2dResult::class, pose2d(start + i * 0.05, Placement(1, dx = dx(i))))
            }
            // start + 0.2 equals start + 4 * 0.05 exactly, because multiplying 0.05 by 4 is exact
            // in binary, so this equality wait ends on the fifth pose's update.
            awaitUntil { updates.lastOrNull()?.timestamp == start + 0.2 }
        }
        phase(1.0) { 0f }
        val still = updates.last()
        // Jumping by half the image width each 50 ms: about 10 body widths a second.
        phase(2.0) { i -> if (i % 2 == 0) 0f else 50f }
        val jumping = updates.last()

        // In the jumping phase dx runs 0, 50, 0, 50, 0. The still person scores 1 on every part,
        // while the jumping one is expected at 0 for head and torso and exactly one third overall.
        assertEquals(1f, still.head, 1e-4f)
        assertEquals(1f, still.torso, 1e-4f)
        assertEquals(1f, still.value, 1e-4f)
        assertEquals(0f, jumping.head, 1e-4f)
        assertEquals(0f, jumping.torso, 1e-4f)
        assertEquals(1f / 3f, jumping.value, 1e-4f)
    }

    @Test
    fun proximityReportsWhenThePersonEntersAndLeavesTheTargetBox() {
        val events = mutableListOf<PoseProximityEvent>()
        val config = PoseProximity2dAnalytics.instantiateConfig().apply {
            // The screen size is given as 100x120, the same as the test image.
            getScreenWidth = { 100 }
            getScreenHeight = { 120 }
        }
        runtime.load(PoseProximity2dAnalytics, config).onEvent(PoseProximityEvent::class) { events += it }
        runtime.start()

        // The target box is 0.4 of the image height wide and 0.8 high around the center: x 26..74, y 12..108.
        runtime.publish(CameraFrame::class, frame(1.0))
        awaitUntil { events.isNotEmpty() }
        // Each pose waits for the event carrying its own timestamp before the next is published,
        // so events stay in order. The half-size person shifted 20 pixels down is inside; the
        // full-size one is not.
        for ((t, placement) in listOf(1.1 to Placement(1, dy = 20f, scale = 0.5f), 1.2 to Placement(1))) {
            // Builds the person in the IMAGE coordinate system.
            val landmarks = people(placement, system = NamedCoordinateSystem.IMAGE)
            runtime.publish(KeyPointPose2dResult::class, KeyPointPose2dResult(landmarks, camera = testCamera, rotation = Rotation.Rotate0Degree, timestamp = t))
            awaitUntil { events.last().timestamp == t }
        }

        assertEquals(listOf(false, true, false), events.map { it.isInside })
        // Read as x, y, width, height: 48 = 0.4 x 120 and 96 = 0.8 x 120, centered on (50, 60),
        // give 26 = 50 - 24 and 12 = 60 - 48.
        assertArrayEquals(floatArrayOf(26f, 12f, 48f, 96f), events.first().rect!!.rect.toArray(), 1e-3f)
    }

    @Test
    fun interferenceRisesAtOnceWhenASecondPersonCrowdsInAndFallsOnlyAfterASecond() {
        val results = mutableListOf<MultiPoseInterferenceIndicatorResult>()
        runtime.load(MultiPoseInterferenceAnalytics).onEvent(MultiPoseInterferenceIndicatorResult::class) { results += it }
        runtime.start()

        // Alone, person 1 is GREEN (0.5). With a second person and no confidence in choosing person 1,
        // the raw level is RED (2.5); smoothed, it passes YELLOW (1.5) first. Alone again, RED is held
        // for a second before it drops.
        val alone = listOf(1.0, 1.1)
        val crowded = listOf(1.2, 1.3, 1.4)
        val afterwards = listOf(1.5, 2.5)
        // Seven poses in all, and the wait for seven results relies on one result per pose.
        alone.forEach { runtime.publish(KeyPointPose2dResult::class, pose2d(it, Placement(1))) }
        // relevant = listOf(0) marks only person 1 as looked at, while person 2 stands 10 pixels
        // to the side.
        crowded.forEach { runtime.publish(KeyPointPose2dResult::class, pose2d(it, Placement(1), Placement(2, dx = 10f), relevant = listOf(0))) }
        afterwards.forEach { runtime.publish(KeyPointPose2dResult::class, pose2d(it, Placement(1))) }
        awaitUntil { results.size == 7 }

        // At 1.5, RED is kept, 0.1 s after the last crowded pose. At 2.5, 1.1 s later, it falls
        // back one step to YELLOW.
        assertEquals(listOf(0.5f, 0.5f, 1.5f, 1.5f, 2.5f, 2.5f, 1.5f), results.map { it.interferences.single().interference })
        // The one remaining interference still belongs to person 1.
        assertEquals(1, results.last().interferences.single().poseLabel)
    }

    @Test
    fun facesAndPalmsAreFoundFromTheBodyLandmarksOfTheRelevantPeople() {
        val faces = mutableListOf<FaceDetectorResult>()
        val palms = mutableListOf<HandPalmDetectorResult>()
        // Both detectors run in one runtime and consume the same published pose.
        runtime.load(FacePose2dDetectorAnalytics).onEvent(FaceDetectorResult::class) { faces += it }
        runtime.load(HandPose2dDetectorAnalytics).onEvent(HandPalmDetectorResult::class) { palms += it }
        runtime.start()

        // Only person 2, 20 pixels to the right, is relevant.
        runtime.publish(KeyPointPose2dResult::class, pose2d(1.0, Placement(1), Placement(2, dx = 20f), relevant = listOf(1)))
        awaitUntil { faces.isNotEmpty() && palms.isNotEmpty() }

        // The face: a square on the head center (70, 9.2), its side 0.8 x twice the 10.8 pixels to
        // the shoulder center, upright.
        val face = faces.single().faces.single()
        // Person 2's label; person 1 is not relevant and yields no face.
        assertEquals(2, face.label)
        // Read as x, y, width, height: the side is 0.8 x 2 x 10.8 = 17.28, centered on (70, 9.2),
        // so the corner lies 8.64 left of and above the center.
        assertArrayEquals(floatArrayOf(70f - 8.64f, 9.2f - 8.64f, 17.28f, 17.28f), face.rotRect.rect.toArray(), 1e-3f)
        assertEquals(0f, face.rotRect.radians, 1e-4f)

        // The palms: 2.7 x the wrist-to-palm distance wide, around the palm center (two thirds of
        // the way to the index knuckle) moved a tenth of twice that distance towards the fingers.
        val (left, right) = palms.single().handPalms
        // The destructuring expects at least two palms with the left one first; both belong to
        // person 2.
        assertEquals(listOf(Symmetry.Left to 2, Symmetry.Right to 2), listOf(left.symmetry to left.label, right.symmetry to right.label))
        // 2f * 2f / 9f is (2/3) squared, so the wrist-to-palm distance is sqrt(36 + 4/9), about
        // 6.04, and the side is about 16.30.
        val side = 2.7f * sqrt(6f * 6f + 2f * 2f / 9f)
        // Each palm box is a square centered on its palm point: (55.8, 67.2) for the left and
        // (112.2, 39.2) for the right.
        assertArrayEquals(floatArrayOf(55.8f - side / 2, 67.2f - side / 2, side, side), left.rotRect.rect.toArray(), 1e-3f)
        assertArrayEquals(floatArrayOf(112.2f - side / 2, 39.2f - side / 2, side, side), right.rotRect.rect.toArray(), 1e-3f)
    }

    @Test
    fun holisticPoseAttachesAHandAndAFaceToThePersonTheyBelongTo() {
        val results = mutableListOf<HolisticPose2DResult>()
        runtime.load(HolisticPose2DAnalytics).onEvent(HolisticPose2DResult::class) { results += it }
        runtime.start()

        // A left hand whose wrist is a pixel from person 1's left wrist (35, 60), and a face mesh on
        // its nose (50, 10); person 2 stands 40 pixels to the right.
        val hand = MutableLandmarks(
            1, 2, ChannelFormat.LOCATION3D_SCORE,
            LandmarkModelMetadata(mapOf(0 to LandmarkDefinition.UnknownWrist, 1 to LandmarkDefinition.UnknownMiddleFingerBaseKnuckle), CoordinateSystemCamera or HasPerObjectHandedness),
            Float4x4.identity,
        )
        // Both landmarks are written from the first landmark's offset, four floats each (x, y, z,
        // score), which relies on one object's landmarks lying back to back. Image rows are stored
        // negated: pixel (36, 61) becomes y -61, just as the nose at (50, 10) is stored at -10.
        floatArrayOf(36f, -61f, -1f, 0.9f, 36f, -70f, -1f, 0.9f).copyInto(hand.storage, hand.landmarkOffset(0, 0))
        // LEFT handedness is what places this hand in a left-hand slot.
        hand.storage[hand.headerOffset(0) + LandmarkObjectProperty.Handedness.offset] = Handedness.LEFT.ordinal.toFloat()
        val face = MutableLandmarks(1, 1, ChannelFormat.LOCATION3D_SCORE, LandmarkModelMetadata(mapOf(0 to LandmarkDefinition.Nose), CoordinateSystemCamera), Float4x4.identity)
        floatArrayOf(50f, -10f, -1f, 0.9f).copyInto(face.storage, face.landmarkOffset(0, 0))
        runtime.publish(HandPoseResult::class, HandPoseResult(hand, testCamera, Rotation.Rotate0Degree, 1.0))
        runtime.publish(FaceMeshResult::class, FaceMeshResult(face, testCamera, Rotation.Rotate0Degree, 1.0))
        // Hand, face and body all carry timestamp 1.0; the hand and face are published first.
        runtime.publish(KeyPointPose2dResult::class, pose2d(1.0, Placement(1), Placement(2, dx = 40f)))
        awaitUntil { results.isNotEmpty() }

        val (first, second) = results.single().poseGroupsInCameraCoordinates
        assertEquals(listOf(1, 2), listOf(first.label, second.label))
        // The 2D grouping keeps the hand's coordinates unchanged but renames UnknownWrist to
        // LeftWrist in the metadata.
        assertArrayEquals(floatArrayOf(36f, -61f, -1f), first.leftHandLandmarks!![0, 0].toArray(), 1e-5f)
        assertEquals(LandmarkDefinition.LeftWrist, first.leftHandLandmarks!!.metadata.indexToLandmarkDefinition[0])
        assertArrayEquals(floatArrayOf(50f, -10f, -1f), first.faceLandmarks!![0, 0].toArray(), 1e-5f)
        // Person 2, 40 pixels away, gets neither part, and no right hand was published.
        assertEquals(listOf(null, null, null), listOf(first.rightHandLandmarks, second.leftHandLandmarks, second.faceLandmarks))
    }

    @Test
    fun holisticPoseLeavesAFaceFarFromTheOnlyRelevantPersonUnattached() {
        val results = mutableListOf<HolisticPose2DResult>()
        runtime.load(HolisticPose2DAnalytics).onEvent(HolisticPose2DResult::class) { results += it }
        runtime.start()

        // Only person 2 (nose at (90, 10)) is relevant; the face mesh's nose is 500 pixels to its right.
        val face = MutableLandmarks(1, 1, ChannelFormat.LOCATION3D_SCORE, LandmarkModelMetadata(mapOf(0 to LandmarkDefinition.Nose), CoordinateSystemCamera), Float4x4.identity)
        // 590 = 90 + 500: the face must stay unattached even though it is the only face and person
        // 2 the only candidate.
        floatArrayOf(590f, -10f, -1f, 0.9f).copyInto(face.storage, face.landmarkOffset(0, 0))
        runtime.publish(FaceMeshResult::class, FaceMeshResult(face, testCamera, Rotation.Rotate0Degree, 1.0))
        runtime.publish(KeyPointPose2dResult::class, pose2d(1.0, Placement(1), Placement(2, dx = 40f), relevant = listOf(1)))
        awaitUntil { results.isNotEmpty() }

        // Only relevant person 2 forms a group.
        val person = results.single().poseGroupsInCameraCoordinates.single()
        assertEquals(2, person.label)
        assertEquals(null, person.faceLandmarks)
    }

    @Test
    fun landmarkParametersWithSuggestedValuesRoundTripThroughTheirSerializer() {
        val landmarks = listOf(LandmarkDefinition.LeftShoulder, LandmarkDefinition.RightHip)
        // The list round-trips with its order kept.
        assertEquals(landmarks, LandmarksForConsideration.deserialize(LandmarksForConsideration.serialize(landmarks)))

        // The parameter defaults to LeftHip; round-tripping RightHip, which is not the default,
        // shows that the value itself is carried.
        val joint = parameter(LandmarkDefinition.LeftHip, "Joint", "Joint to follow", annotations = listOf(
            SuggestedValues.from { add(LandmarkDefinition.LeftHip, "Left hip"); add(LandmarkDefinition.RightHip, "Right hip") },
        ))
        assertEquals(LandmarkDefinition.RightHip, joint.deserialize(joint.serialize(LandmarkDefinition.RightHip)))
    }

    /**
     * A frame with no image and a fresh uid, for components that need only the camera, rotation
     * and timestamp.
     */
    private fun frame(t: Double) = object : CameraFrame {
        override val camera: Camera = testCamera
        override val image: Image? = null
        override val rotation = Rotation.Rotate0Degree
        override val timestamp = t
        override val uid = Event.uid()
    }
}
