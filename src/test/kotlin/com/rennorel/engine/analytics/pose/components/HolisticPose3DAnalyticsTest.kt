/*
 * Checks that the 3D holistic component groups a body pose with a hand and a face mesh that their
 * own models placed at other depths. Each test builds body, hand and face landmarks, publishes the
 * hand and face results before the body result through a ComponentRuntime, and waits for the
 * single HolisticPose3DResult. It then reads the attached parts back through their transforms. The
 * expected positions hold only if each part is rescaled along its line of sight until its wrist or
 * nose lands on the body's.
 */
package com.rennorel.engine.analytics.pose.components

import android.os.Looper
import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose3DResult
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HolisticPose3DAnalyticsTest {
    /**
     * One camera shared by the hand, face and body results, so all three refer to the same view.
     */
    private val camera = Camera()

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /**
     * [objects] objects in camera coordinates at the same points (label 5 plus the object's index, score 0.9 in its
     * header), each landmark scored 0.9.
     */
    private fun landmarks(flags: Long, handedness: Handedness?, points: List<Pair<LandmarkDefinition, FloatArray>>, objects: Int = 1): MutableLandmarks {
        // Each point's position in the list becomes its landmark index, so the order of points
        // fixes the index that located() looks up.
        val metadata = LandmarkModelMetadata(points.mapIndexed { i, (definition, _) -> i to definition }.toMap(), flags)
        val landmarks = MutableLandmarks(objects, points.size, ChannelFormat.LOCATION3D_SCORE, metadata, Float4x4.identity)
        for (o in 0 until objects) {
            val header = landmarks.headerOffset(o)
            landmarks.storage[header + LandmarkObjectProperty.Label.offset] = 5f + o
            landmarks.storage[header + LandmarkObjectProperty.Score.offset] = 0.9f
            // Handedness is stored as the enum ordinal in the object header; when it is null,
            // nothing is written there.
            handedness?.let { landmarks.storage[header + LandmarkObjectProperty.Handedness.offset] = it.ordinal.toFloat() }
            // xyz + 0.9f appends the score as a fourth float, giving x, y, z, score per landmark;
            // every object receives the same coordinates.
            points.forEachIndexed { i, (_, xyz) -> (xyz + 0.9f).copyInto(landmarks.storage, landmarks.landmarkOffset(o, i)) }
        }
        return landmarks
    }

    private fun Landmarks.located(definition: LandmarkDefinition): FloatArray {
        // getValue throws if the definition is absent, for example when a hand is asked for Nose.
        val offset = landmarkOffset(0, metadata.landmarkDefinitionToIndex.getValue(definition))
        // Applies the landmarks' own transform, so a part that the analytics rescaled is compared
        // where it ends up, and keeps only x, y and z.
        return (transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])).toArray().copyOf(3)
    }

    private val camera4 = LandmarkModelMetadata.CoordinateSystemCamera

    /** A person 2 m ahead (its torso 0.5 m high), [objects] times over; [relevant] of them are looked at. */
    private fun holisticPoseOf(objects: Int = 1, relevant: List<Int> = List(objects) { it }): HolisticPose3DResult {
        val body = landmarks(camera4, null, listOf(
            LandmarkDefinition.Nose to floatArrayOf(0f, 0.4f, -2f),
            LandmarkDefinition.LeftShoulder to floatArrayOf(0.2f, 0.25f, -2f), LandmarkDefinition.RightShoulder to floatArrayOf(-0.2f, 0.25f, -2f),
            LandmarkDefinition.LeftHip to floatArrayOf(0.15f, -0.25f, -2f), LandmarkDefinition.RightHip to floatArrayOf(-0.15f, -0.25f, -2f),
            LandmarkDefinition.LeftWrist to floatArrayOf(0.3f, 0f, -2f), LandmarkDefinition.RightWrist to floatArrayOf(-0.3f, 0f, -2f),
        ), objects)
        // The hand and face models place them twice and one and a half times as far, on the same lines of sight.
        val leftHand = landmarks(camera4 or LandmarkModelMetadata.HasPerObjectHandedness, Handedness.LEFT, listOf(
            LandmarkDefinition.UnknownWrist to floatArrayOf(0.6f, 0f, -4f),
            LandmarkDefinition.UnknownIndexFingerTip to floatArrayOf(0.8f, 0.2f, -4f),
        ))
        // Halving the hand's wrist (0.6, 0, -4) gives the body's left wrist (0.3, 0, -2). Taking
        // 2/3 of this nose (0, 0.6, -3) gives the body's nose (0, 0.4, -2).
        val face = landmarks(camera4, null, listOf(LandmarkDefinition.Nose to floatArrayOf(0f, 0.6f, -3f)))

        val results = mutableListOf<HolisticPose3DResult>()
        val runtime = ComponentRuntime().load(HolisticPose3DAnalytics)
        runtime.onEvent(HolisticPose3DResult) { results += it }
        runtime.start()
        // The hand and face go out first, stamped 1.0, and the pause lets the component take them
        // in before the body result at 1.1 arrives to be grouped.
        runtime.publish(HandPoseResult::class, HandPoseResult(leftHand, camera, Rotation.Rotate0Degree, 1.0))
        runtime.publish(FaceMeshResult::class, FaceMeshResult(face, camera, Rotation.Rotate0Degree, 1.0))
        Thread.sleep(200)
        runtime.publish(KeyPointPose3dResult::class, KeyPointPose3dResult(body, camera = camera, rotation = Rotation.Rotate0Degree, timestamp = 1.1,
            relevantObjectIndices = relevant))
        // Polls for up to 5 s, idling the Robolectric main looper each round so tasks posted to it
        // can run; single() then fails on no result or on more than one.
        val deadline = System.currentTimeMillis() + 5000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return results.single()
    }

    @Test
    fun aHandAndAFaceSeenFartherAwayAreAttachedToThePersonWhoseWristAndNoseTheyLineUpWith() {
        val person = holisticPoseOf().poseGroupsInCameraCoordinates.single()
        // 5 is the first object's label, 5 + 0.
        assertEquals(5, person.label)
        // The fingertip (0.8, 0.2, -4) halved gives (0.4, 0.1, -2). The hand's Unknown definitions
        // are read back under LeftWrist and LeftIndexFingerTip.
        assertArrayEquals(floatArrayOf(0.3f, 0f, -2f), person.leftHandLandmarks!!.located(LandmarkDefinition.LeftWrist), 1e-5f)
        assertArrayEquals(floatArrayOf(0.4f, 0.1f, -2f), person.leftHandLandmarks!!.located(LandmarkDefinition.LeftIndexFingerTip), 1e-5f)
        // Only a left hand was published, so the right-hand slot stays empty.
        assertNull(person.rightHandLandmarks)
        assertArrayEquals(floatArrayOf(0f, 0.4f, -2f), person.faceLandmarks!!.located(LandmarkDefinition.Nose), 1e-5f)
    }

    @Test
    fun withOnlyTheSecondPersonRelevantTheHandAndFaceAreAttachedToIt() {
        // Both objects share the same points; only index 1 is relevant, so the single group
        // carries its label, 5 + 1.
        val person = holisticPoseOf(objects = 2, relevant = listOf(1)).poseGroupsInCameraCoordinates.single()
        assertEquals(6, person.label)
        assertArrayEquals(floatArrayOf(0.3f, 0f, -2f), person.leftHandLandmarks!!.located(LandmarkDefinition.LeftWrist), 1e-5f)
        assertArrayEquals(floatArrayOf(0f, 0.4f, -2f), person.faceLandmarks!!.located(LandmarkDefinition.Nose), 1e-5f)
    }
}
