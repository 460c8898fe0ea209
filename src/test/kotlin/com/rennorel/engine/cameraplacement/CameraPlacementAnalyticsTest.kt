/*
 * Checks that CameraPlacementAnalytics turns a camera pose into feasible placement areas. Given a
 * cuboid field and each FrameMeta, it publishes one CameraPlacementEvent mapping every view point
 * to the ground polygons where a camera could stand. The component answers asynchronously, so
 * awaitUntil polls for up to five seconds while idling the main looper. cameraAt builds a 640x480
 * camera whose view matrix is the inverse of its pose.
 */
package com.rennorel.engine.cameraplacement

import android.os.Looper
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.ViewAdvance
import com.rennorel.engine.camera.ViewSide
import com.rennorel.engine.camera.ViewSideType
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.StaticAnchor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class CameraPlacementAnalyticsTest {
    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun cameraAt(height: Float): Camera {
        // Identity pose moved to (0, height, 6); only the height varies between the two frames.
        val pose = Float4x4.identity.translate(0f, height, 6f)
        return Camera(
            intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(ImageDimension(640, 480)),
            cameraPose = pose,
            viewMatrix = pose.inverse(),
            imageDimension = ImageDimension(640, 480),
        )
    }

    @Test
    fun publishesTheFeasibleAreasPerViewPointAndNoneForACameraTooHigh() {
        // A 4 x 0.5 x 2 m field lying on the floor, its centre 0.25 m up.
        val field = Cuboid(StaticAnchor(Float4x4.identity.translate(0f, 0.25f, 0f)), 4f, 0.5f, 2f)
        // cuboidProvider is a lambda, so the field list is supplied on demand; here it is always
        // the same single cuboid.
        val config = CameraPlacementConfig().apply { cuboidProvider = { listOf(field) } }
        val events = mutableListOf<CameraPlacementEvent>()
        val runtime = ComponentRuntime().load(CameraPlacementAnalytics, config)
        runtime.onEvent(CameraPlacementEvent) { events += it }
        runtime.start()

        // At 1.2 m height every one of the 16 view points must get a non-empty area.
        runtime.publish(FrameMeta::class, FrameMeta(1.0, cameraAt(1.2f), Rotation.Rotate0Degree))
        awaitUntil { events.isNotEmpty() }
        val areas = events.single().areas
        // Four sides split in two zones each, and the eight corner diagonals.
        assertEquals(16, areas.size)
        assertEquals(8, areas.keys.count { it.viewSideType == ViewSideType.DIAGONAL })
        for ((viewPoint, polygons) in areas) {
            assertTrue("$viewPoint has no area", polygons.isNotEmpty())
            // Polygon points are ground coordinates compared against the field's half extents, 2
            // along x and 1 along y.
            val points = polygons.flatten()
            // Nowhere over the field itself: from there it would not fit in the view.
            assertTrue(points.none { abs(it.x) < 1.99f && abs(it.y) < 0.99f })
            // Side view points must keep their whole area on their own half of the ground: x for
            // LEFT and RIGHT, y for the others.
            if (viewPoint.viewSideType == ViewSideType.SIDE) {
                val onItsSide = when (viewPoint.vStart) {
                    ViewSide.LEFT -> points.all { it.x <= 0f }
                    ViewSide.RIGHT -> points.all { it.x >= 0f }
                    ViewAdvance.KICK -> points.all { it.y >= 0f }
                    else -> points.all { it.y <= 0f }
                }
                assertTrue("$viewPoint lies off its side", onItsSide)
            }
        }

        // At 9 m the field's far corners are out of the 8 m tracking distance from anywhere.
        runtime.publish(FrameMeta::class, FrameMeta(3.0, cameraAt(9f), Rotation.Rotate0Degree))
        awaitUntil { events.size > 1 }
        // The map still lists all 16 view points, each with an empty area.
        assertEquals(16, events.last().areas.size)
        assertTrue(events.last().areas.values.all { it.isEmpty() })
    }
}
