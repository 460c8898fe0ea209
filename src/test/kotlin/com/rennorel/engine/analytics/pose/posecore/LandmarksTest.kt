/*
 * Tests the landmark container: JSON round trips, torso and body-height measures on the
 * standing-person fixture, the sky-up transforms, and baking a transform into the landmarks.
 * Storage is a flat float array. headerOffset addresses per-object properties such as the label,
 * and landmarkOffset addresses each landmark's channels, which for LOCATION3D_SCORE are x, y, z
 * and score.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LandmarksTest {
    @Test
    fun mutableLandmarksSerializeAndDeserializeUnchanged() {
        val landmarks = standingPerson().apply { transform = Float4x4.identity.translate(1f, 2f, 3f) }
        // Encoding with the base Landmarks serializer goes through the polymorphic path, and
        // decoding must still produce a MutableLandmarks with an identical transform and storage.
        val json = Json.encodeToString(Landmarks.serializer(), landmarks)

        val decoded = Json.decodeFromString(Landmarks.serializer(), json)

        assertEquals(MutableLandmarks::class, decoded::class)
        assertEquals(landmarks.numObjects, decoded.numObjects)
        assertEquals(landmarks.numLandmarks, decoded.numLandmarks)
        assertEquals(landmarks.channelFormat, decoded.channelFormat)
        assertEquals(landmarks.objectPropertyFormat, decoded.objectPropertyFormat)
        assertEquals(landmarks.metadata, decoded.metadata)
        assertArrayEquals(landmarks.transform.m, decoded.transform.m, 0f)
        assertArrayEquals(landmarks.storage, decoded.storage, 0f)
    }

    @Test
    fun torsoRectangleAndBodyHeightOfAKnownPerson() {
        val person = standingPerson()

        val (rect, score) = person.getTorsoRect(0)!!
        // Spanned by the shoulders (40..60, 20) and the hips (42..58, 60).
        assertArrayEquals(floatArrayOf(40f, 20f, 20f, 40f), floatArrayOf(rect.x, rect.y, rect.z, rect.w), 1e-5f)
        assertEquals(0.9f, score.toFloat(), 1e-6f)
        // The width of 20 matches the shoulders' span of 40..60, and the height of 40 the drop
        // from the shoulders at y 20 to the hips at y 60.
        assertEquals(20f, person.getTorsoWidth(0)!!.distance, 1e-5f)
        assertEquals(40f, person.getTorsoHeight(0)!!.distance, 1e-5f)

        // Nose (50, 10) to the middle of the ankles (50, 100).
        val height = getBodyHeightByNoseAnkle(person, 0)!!
        assertEquals(90f, height.distance, 1e-5f)
        assertEquals(0.9f, height.score, 1e-6f)

        // A missing hip leaves no torso rectangle; a missing nose no nose-to-ankle height.
        person.storage[person.landmarkOffset(0, 11) + 3] = -1f
        person.storage[person.landmarkOffset(0, 0) + 3] = -1f
        assertNull(person.getTorsoRect(0))
        assertNull(getBodyHeightByNoseAnkle(person, 0))
    }

    @Test
    fun compensatingSkyUpUndoesTheSkyUpTransformOfANonSquareImage() {
        // A non-square 100 x 120 image makes width and height swap under quarter rotations, which
        // a square image would hide.
        val camera = Camera(imageDimension = ImageDimension(100, 120))
        for (system in listOf(NamedCoordinateSystem.IMAGE, NamedCoordinateSystem.PIXEL)) {
            for (rotation in Rotation.values()) {
                // Compensation applied after sky-up must give the identity for every rotation and
                // both coordinate systems; to4x4 turns the compensation into a 4x4 matrix so the
                // two can be multiplied.
                val roundTrip = getTransformToCompensateSkyUp(system, camera, rotation).to4x4() * getTransformToSkyUp(system, camera, rotation)
                assertTrue("$system $rotation: ${roundTrip.m.toList()}", roundTrip.equalsWithPrecision(Float4x4.identity, 1e-5f))
            }
        }
    }

    @Test
    fun bakingATransformIntoLandmarksWithoutAModelTransformSlotKeepsTheOtherObjects() {
        // The metadata announces per-object model transforms (0x40), but V0 headers have no room for one.
        val v0 = MutableLandmarks(
            2, 2, ChannelFormat.LOCATION3D_SCORE, moveNetMetadata.copy(flags = moveNetMetadata.flags or 0x40L),
            Float4x4.identity.translate(1f, 2f, 3f), LandmarkObjectPropertyFormat.V0,
        )
        for (objectIdx in 0..1) {
            v0.storage[v0.headerOffset(objectIdx) + LandmarkObjectProperty.Label.offset] = 5f + objectIdx
            // Landmark l of object o is (10 * o, l, 0) with score 0.9, and the labels are 5 and 6.
            for (landmarkIdx in 0..1) floatArrayOf(10f * objectIdx, landmarkIdx.toFloat(), 0f, 0.9f).copyInto(v0.storage, v0.landmarkOffset(objectIdx, landmarkIdx))
        }
        val container = object : LandmarksContainer {
            override val camera = Camera()
            override val rotation = Rotation.Rotate0Degree
            override val landmarks: Landmarks = v0
            override val relevantObjectIndices = listOf(0, 1)
        }

        // The direct bake and the container's image-space path must give the same result.
        for (baked in listOf(v0.toMutableLandmarksTransformed(Float4x4.identity), container.getTransformedLandmarks(NamedCoordinateSystem.IMAGE, listOf(0, 1)))) {
            assertEquals(listOf<Number>(5, 6), (0..1).map { baked.objectPropertyGet(it, LandmarkObjectProperty.Label) })
            // Landmark 1 of object 1 is (10, 1, 0), moved by the translation (1, 2, 3) to (11, 3,
            // 3) with its score unchanged. The range between two consecutive landmark offsets is
            // one landmark's four channels.
            assertArrayEquals(floatArrayOf(11f, 3f, 3f, 0.9f), baked.storage.copyOfRange(baked.landmarkOffset(1, 1), baked.landmarkOffset(1, 2)), 1e-5f)
        }
    }
}
