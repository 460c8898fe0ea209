/*
 * Loads one ball analytics component per test into a fresh ComponentRuntime and feeds it synthetic
 * ball tracklets built by flight, together with frame metadata or a goal intersection. It then
 * collects the events the component emits through onEvent. Publishing happens on the test thread
 * while the components run on their own threads. Each test therefore waits with awaitUntil, then
 * sleeps and idles the main looper once more, so that a late second event would still arrive and
 * make single() fail. setUp initialises the SDK before building the runtime, and tearDown unloads
 * every component after each test.
 */
package com.rennorel.engine.analytics.ball.components

import android.os.Looper
import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.BallTracklet
import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.GoalPlaneIntersection
import com.rennorel.engine.analytics.soccer.KickResult
import com.rennorel.engine.analytics.soccer.intersection.Intersection
import com.rennorel.engine.analytics.soccer.intersection.PlaneIntersection
import com.rennorel.engine.analytics.soccer.objects.Goal
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.utils.units.gravity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric provides the Android main looper; shadowOf(...).idle() runs its queued tasks, which
 * is how events reach the lists the tests fill.
 */
@RunWith(RobolectricTestRunner::class)
class BallComponentsTest {
    private lateinit var runtime: ComponentRuntime

    /** A goal 7.32 m wide and 2.44 m high, standing 10 m ahead (-z) on the floor (y = 0). */
    private val goal = VerticalPlane(make_float3(-3.66f, 0f, -10f), make_float3(3.66f, 0f, -10f), 2.44f)
    /**
     * 30 frames per second: flight samples and the publishing loops step by this.
     */
    private val frameTime = 1 / 30.0

    @Before
    fun setUp() {
        initializeSdkForTests()
        runtime = ComponentRuntime()
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /** Runs the main looper until [done] holds; the pipelines work on their own threads. */
    private fun awaitUntil(done: () -> Boolean) {
        // After 5 s it returns without failing, and the assertions that follow then report the
        // missing event.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A ball leaving [from] at [start] with [velocity] under [g], seen for [frames] frames. */
    private fun flight(start: Double, from: Float3, velocity: Float3, frames: Int, g: Float = gravity) = (0 until frames).map { i ->
        val s = (i * frameTime).toFloat()
        // Motion is accelerated along y only, s seconds after start. For the shot below (y 0.11,
        // vy 5) at i = 30, s = 1 gives y = 0.11 + 5 + g/2 and vy = 5 + g. With g = 0 the ball
        // moves in a straight line at constant speed.
        BallLocation(
            start + i * frameTime,
            from + velocity * s + make_float3(0f, g / 2 * s * s, 0f),
            velocity = velocity + make_float3(0f, g * s, 0f),
            locConfidence = 1f,
        )
    }

    private fun frame(t: Double) = FrameMeta(t, Camera(), Rotation.Rotate0Degree, floorY = 0f)

    @Test
    fun predictiveIntersectionForeseesWhereAndWhenTheBallCrossesTheGoal() {
        val intersections = mutableListOf<Intersection>()
        val config = PredictiveIntersection.instantiateConfig().apply {
            target = { goal }
            ballDiameter = { 0.22f }
        }
        // The listener is attached before start(), so it is in place before the first publish.
        runtime.load(PredictiveIntersection, config).onEvent(Intersection::class) { intersections += it }
        runtime.start()

        // Half a second of a ball rolling away from the goal (active, no intersection), then a shot
        // at 10 m/s rising at 5 m/s: it crosses the goal plane 1 s later at 0.11 + 5 - g/2 = 0.207 m,
        // before it comes down. It is seen until just before; the frames go on 0.2 s after it.
        val away = flight(10.0, make_float3(0f, 0.11f, -2f), make_float3(0f, 0f, 5f), 16, g = 0f)
        val shot = flight(10.5, make_float3(0f, 0.11f, 0f), make_float3(0f, 5f, -10f), 30)
        for (i in 0..51) {
            val t = 10.0 + i * frameTime
            // Each tracklet carries its whole history up to t. At i = 16 (t = 10.533) the shot
            // tracklet holds its samples at 10.5 and 10.533, and the 1e-9 slack keeps a sample
            // whose timestamp equals t despite rounding.
            val tracklets = if (i <= 15) listOf(BallTracklet(1, away.take(i + 1)))
            else listOf(BallTracklet(1, away), BallTracklet(2, shot.filter { it.timestamp <= t + 1e-9 }))
            runtime.publish(FrameMeta::class, frame(t))
            // The last argument goes from 1 to 2 on the same frame the shot tracklet appears, and
            // 2 is the id the assertion expects.
            runtime.publish(BallTracklets::class, BallTracklets(t, tracklets, if (i <= 15) 1L else 2L))
            Thread.sleep(2)
        }
        awaitUntil { intersections.isNotEmpty() }
        // Waiting past the first event gives a second one time to arrive, so single() below also
        // proves there was only one.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        val intersection = intersections.single() as PlaneIntersection
        assertEquals(2L, intersection.trackletId)
        // 10.5 at launch plus 1 s to cover 10 m at 10 m/s.
        assertEquals(11.5, intersection.timestamp, 1e-3)
        assertTrue(intersection.location.equalsWithPrecision(make_float3(0f, 0.11f + 5f + gravity / 2, -10f), 1e-3f))
    }

    @Test
    fun planeIntersectionAnalyticsFindsWhereTheActiveTrackletCrossesAPlane() {
        val intersections = mutableListOf<Intersection>()
        val config = PlaneIntersectionAnalytics.instantiateConfig().apply {
            planesGetter = object : VerticalPlanesGetter {
                override fun invoke() = listOf(goal)
            }
        }
        runtime.load(PlaneIntersectionAnalytics, config).onEvent(Intersection::class) { intersections += it }
        runtime.start()

        // Rolling at 10.5 m/s, the ball crosses z = -10 between two frames, 0.952 s after it starts.
        val roll = flight(20.0, make_float3(1f, 0.11f, 0f), make_float3(0f, 0f, -10.5f), 36, g = 0f)
        // Every publish carries the whole history so far under id 7, timestamped with its newest
        // sample.
        for (i in roll.indices) runtime.publish(BallTracklets::class, BallTracklets(roll[i].timestamp, listOf(BallTracklet(7, roll.take(i + 1))), 7L))
        awaitUntil { intersections.isNotEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        val intersection = intersections.single() as PlaneIntersection
        assertEquals(7L, intersection.trackletId)
        assertEquals(goal, intersection.target)
        // Frame 28 (s = 0.933) is at z = -9.8 and frame 29 (s = 0.967) at z = -10.15, so the exact
        // crossing time 10 / 10.5 lies between two frames.
        assertEquals(20.0 + 10 / 10.5, intersection.timestamp, 1e-3)
        assertTrue(intersection.location.equalsWithPrecision(make_float3(1f, 0.11f, -10f), 1e-3f))
    }

    @Test
    fun kickoffDetectionFindsTheKickBeforeAGoalIntersection() {
        val results = mutableListOf<KickResult>()
        runtime.load(KickoffDetectionAnalytics).onEvent(KickResult::class) { results += it }
        runtime.start()

        // The ball rolls slowly along x for a second, then is kicked towards the goal at 15 m/s.
        val track = flight(30.0, make_float3(0f, 0.11f, 0f), make_float3(0.5f, 0f, 0f), 30, g = 0f) +
            flight(31.0, make_float3(0.5f, 0.11f, 0f), make_float3(0f, 0f, -15f), 19, g = 0f)
        track.forEachIndexed { i, location ->
            runtime.publish(FrameMeta::class, frame(location.timestamp))
            runtime.publish(BallTracklets::class, BallTracklets(location.timestamp, listOf(BallTracklet(3, track.take(i + 1))), 3L))
        }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        val crossing = make_float3(0.5f, 0.5f, -10f)
        // The crossing time 31 + 10 / 15 is when the kicked ball, moving at 15 m/s from z = 0,
        // reaches the goal plane at z = -10.
        val goalIntersection = GoalPlaneIntersection(
            Ball(0.22f), Goal(shape = goal), crossing, 3L, 31.0 + 10 / 15.0, 0f, make_float2(0.5f, -0.72f), direction = true,
        )
        runtime.publish(GoalIntersection::class, goalIntersection)
        awaitUntil { results.isNotEmpty() }

        // The last slow sample is the one before the speed rises; the kick is put four frames
        // (the Kalman filter's lag) before it.
        val result = results.single()
        val kick = result.kick
        // 29 - 4 = 25, so the kick time is 30 + 25 / 30 = 30.833 s.
        assertEquals(30.0 + 25 * frameTime, kick.timestamp, 1e-9)
        assertTrue(kick.kickLocation.equalsWithPrecision(make_float3(0.5f * (25 * frameTime).toFloat(), 0.11f, 0f), 1e-5f))
        // With the kick at x = 0.417 and the crossing 0.833 s later, the distance is about 10.008
        // m and the speed about 12.01 m/s. That is below 15 m/s because the kick time lies 0.167 s
        // before the launch at 31.0.
        val expectedSpeed = crossing.distance(kick.kickLocation) / (goalIntersection.timestamp - kick.timestamp)
        assertEquals(expectedSpeed, result.speed.doubleValue, 1e-3)
        assertTrue(result.hit)
        assertEquals(3L, result.trackletId)
    }
}
