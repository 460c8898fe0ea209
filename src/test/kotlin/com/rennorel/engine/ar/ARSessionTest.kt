/*
 * Drives a NativeSession over a Robolectric camera with two planes and checks what it produces.
 * ARPublisher must throttle to a target rate and emit ARFrame, CameraFrame and FrameMeta in step.
 * Anchors must be reused across updates, and frames and shapes must round-trip through the AR and
 * shape serializer modules, with incomplete JSON refused. setUp registers a back-facing camera
 * with the CameraManager shadow and clears the cached floor height. Host frames are simulated by
 * resuming the session and then calling update once per 33 ms of idled main-looper time.
 */
package com.rennorel.engine.ar

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import com.rennorel.engine.ar.components.ARPublisher
import com.rennorel.engine.ar.components.ARPublisherConfig
import com.rennorel.engine.ar.serialization.SerializedARFrame
import com.rennorel.engine.ar.serialization.getArSerializersModule
import com.rennorel.engine.ar.serialization.getShapeSerializersModule
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Point
import com.rennorel.engine.math.shape.position
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import java.time.Duration
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class ARSessionTest {
    /**
     * Translation (0.5, -1.4, -2) with an identity rotation quaternion; its y of -1.4 is the floor
     * height expected in FrameMeta and in anchor positions.
     */
    private val floorPose = Pose(floatArrayOf(0.5f, -1.4f, -2f), floatArrayOf(0f, 0f, 0f, 1f))

    @Before
    fun setUp() {
        initializeSdkForTests()
        // yFloorCached is static on ARFrame; clearing it keeps a floor found in an earlier test
        // from being reported in this one.
        ARFrame.yFloorCached = null
        // The camera gets a back-facing lens, 90° sensor orientation and realtime timestamps, so
        // frame timestamps can be compared with SystemClock.elapsedRealtimeNanos.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(
            CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME
        )
        val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", characteristics)
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /** A session over the stand-in with a floor and a wall; the stand-in finds no planes itself. */
    private fun sessionWithFloorAndWall(): NativeSession {
        val session = NativeSession()
        // The underlying ARCore Session is private and is read by reflection, so planes can be
        // created on it.
        val realSession = NativeSession::class.java.getDeclaredField("realSession")
            .apply { isAccessible = true }.get(session) as Session
        // The planes are made on the underlying session and not kept; the session reports them on
        // later updates.
        Plane(realSession, floorPose, 3f, 2f, Plane.Type.HORIZONTAL_UPWARD_FACING)
        Plane(realSession, Pose(floatArrayOf(0f, 0f, -4f), floatArrayOf(0f, 0f, 0f, 1f)), 5f, 3f, Plane.Type.VERTICAL)
        return session
    }

    /** The host's part: resume the session, then update it once a display frame (30 fps). */
    private fun runHostFrames(session: NativeSession, count: Int): List<Double> {
        // The session must be resumed before update is called.
        session.resume()
        return (0 until count).map {
            // The clock is read just before update, and the tests expect published timestamps to
            // equal these values.
            val time = SystemClock.elapsedRealtimeNanos() / 1e9
            session.update()
            // idleFor runs posted deliveries and also advances SystemClock by 33 ms, which spaces
            // the updates at 30 fps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            time
        }
    }

    private fun framesOf(session: NativeSession, count: Int): List<ARFrame> {
        val frames = mutableListOf<ARFrame>()
        // The delegate collects every delivered frame and reads each plane's anchor within the
        // same update that delivered it.
        session.subscribe(object : SessionDelegate {
            override fun session(didUpdate: ARFrame) {
                frames += didUpdate
                didUpdate.trackablePlanes.forEach { it.anchor }
            }
        })
        runHostFrames(session, count)
        return frames
    }

    @Test
    fun arPublisherPublishesTheFramesOfANativeSessionWithTheirFloorAtTheTargetRate() {
        val session = sessionWithFloorAndWall()
        val arFrames = mutableListOf<ARFrame>()
        val cameraFrames = mutableListOf<CameraFrame>()
        val metas = mutableListOf<FrameMeta>()
        val runtime = ComponentRuntime().load(ARPublisher, ARPublisherConfig(source = session, targetFps = 10))
        runtime.onEvent(ARFrame) { arFrames += it }.onEvent(CameraFrame) { cameraFrames += it }.onEvent(FrameMeta) { metas += it }
        runtime.start()

        // One second of 30 fps updates: only every third frame fits the 10 fps target.
        val times = runHostFrames(session, 30)
        // Indices 0, 3, …, 27: ten frames, starting with the very first update.
        val expected = times.indices.filter { it % 3 == 0 }.map { times[it] }
        assertEquals(expected, arFrames.map { it.timestamp })
        assertEquals(expected, cameraFrames.map { it.timestamp })
        assertEquals(expected, metas.map { it.timestamp })

        // The camera image of the configured size comes with each frame; only the upward plane is reported.
        assertTrue(cameraFrames.all { it.image?.width == 640 && it.image?.height == 480 })
        assertTrue(arFrames.all { it.trackablePlanes.single().alignment == ARPlaneAlignment.HORIZONTAL })
        // floorY must match the floor pose's y, and every meta must carry a camera equal to the
        // first frame's.
        assertTrue(metas.all { it.floorY == -1.4f && it.camera == arFrames[0].camera })

        // After stop, further host updates must publish nothing, so the count stays at ten.
        runtime.stop()
        runHostFrames(session, 3)
        assertEquals(expected.size, arFrames.size)
    }

    @Test
    fun anAnchorOnAPlaneKeepsItsPoseAsTheSessionUpdates() {
        val session = sessionWithFloorAndWall()
        // Five frames, each with exactly one trackable plane: the upward floor.
        val anchors = framesOf(session, 5).map { it.trackablePlanes.single().anchor }

        // Each frame's plane reuses the anchor made on the first: one ARCore anchor, at the plane's center.
        assertEquals(5, anchors.size)
        assertEquals(1, session.allAnchors.size)
        assertTrue(anchors.all { it == anchors[0] })
        // The expected anchor pose is the floor pose written as a matrix into Float4x4's backing
        // array.
        val center = Float4x4().also { floorPose.toMatrix(it.m, 0) }
        assertTrue(anchors.all { it.pose == center })
        assertEquals(-1.4f, anchors[0].position.y)
    }

    @Test
    fun anARFrameAndItsPlanesSerializeAndDeserializeThroughTheARModule() {
        val frame = framesOf(sessionWithFloorAndWall(), 1).single()
        // Encoding through the PublicEvent polymorphic serializer makes the AR module's registered
        // subclass and its type discriminator apply.
        val json = Json { serializersModule = getArSerializersModule() }
        val events = PolymorphicSerializer(PublicEvent::class)

        val text = json.encodeToString(events, SerializedARFrame(frame))
        val back = json.decodeFromString(events, text) as SerializedARFrame

        // Fields are compared one by one, including the plane's anchor pose and geometry, because
        // the decoded object is a SerializedARFrame.
        assertEquals(frame.camera, back.camera)
        assertEquals(frame.rotation, back.rotation)
        assertEquals(frame.timestamp, back.timestamp, 0.0)
        assertEquals(frame.uid, back.uid)
        val plane = frame.trackablePlanes.single()
        val planeBack = back.trackablePlanes.single()
        assertEquals(plane.pose, planeBack.pose)
        assertEquals(plane.anchor.pose, planeBack.anchor.pose)
        assertEquals(plane.float3Location, planeBack.float3Location)
        assertEquals(plane.float3Extent, planeBack.float3Extent)
        assertEquals(plane.float3Geometry, planeBack.float3Geometry)
        assertEquals(plane.alignment, planeBack.alignment)
        assertEquals(plane.size, planeBack.size)
    }

    @Test
    fun aShapeFulfillmentOfNoDeclaredTypeRoundTripsThroughTheShapeModule() {
        val json = Json { serializersModule = getShapeSerializersModule() }
        val point = Point(make_float3(1f, 0f, -2f))
        // With Any as the base, the shape module alone must resolve Point when decoding.
        val anyValue = PolymorphicSerializer(Any::class)
        assertEquals(point.pose, (json.decodeFromString(anyValue, json.encodeToString(anyValue, point)) as Point).pose)
    }

    @Test
    fun aFrameWithoutCameraOrAPlaneWithoutAlignmentIsRefused() {
        val json = Json { serializersModule = getArSerializersModule() }
        val events = PolymorphicSerializer(PublicEvent::class)
        val frame = json.encodeToString(events, SerializedARFrame(framesOf(sessionWithFloorAndWall(), 1).single()))

        // Dropping the camera key from the top-level object must make decoding fail with this
        // exact message.
        val noCamera = JsonObject(json.parseToJsonElement(frame).jsonObject - "camera").toString()
        assertEquals("ARFrame requires camera", assertThrows(SerializationException::class.java) {
            json.decodeFromString(events, noCamera)
        }.message)
        // The alignment entry is cut from the encoded text; the plane decoder must then refuse
        // with its own message.
        val noAlignment = frame.replace("\"alignment\":\"HORIZONTAL\",", "")
        assertEquals("ARPlane requires alignment", assertThrows(SerializationException::class.java) {
            json.decodeFromString(events, noAlignment)
        }.message)
    }
}
