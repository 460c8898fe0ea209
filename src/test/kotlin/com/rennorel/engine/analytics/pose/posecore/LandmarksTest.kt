package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LandmarksTest {
    @Test
    fun mutableLandmarksSerializeAndDeserializeUnchanged() {
        val landmarks = standingPerson().apply { transform = Float4x4.identity.translate(1f, 2f, 3f) }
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
}
