/*
 * Runs the pose-metrics analytics component end to end inside a component runtime. 3D poses
 * published over time are buffered. When an action detection arrives whose action passes a
 * metric's filter, the metric is computed over the poses inside its lookback window and emitted as
 * a MotionMetricResult event. The test checks the windowing by timestamp, the action filter and
 * the MAX aggregation of a body-part-to-axis angle.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.motion.utils.AngleAggregationFunction
import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.pose.MotionMetricResult
import com.rennorel.engine.analytics.pose.Placement
import com.rennorel.engine.analytics.pose.awaitUntil
import com.rennorel.engine.analytics.pose.motion.MotionMetricAngleBodyPartToAxis
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricAngleBodyPartToAxisConfiguration
import com.rennorel.engine.analytics.pose.people
import com.rennorel.engine.analytics.pose.semantic.BodyPartKeyPointLine
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose.testCamera
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.Float4x4
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI

@RunWith(RobolectricTestRunner::class)
class PoseMetricsAnalyticsTest {
    @Before
    fun setUp() = initializeSdkForTests()

    /**
     * Unloading every component after each test keeps loaded components from carrying over into
     * the next test.
     */
    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    @Test
    fun anActionDetectionScoresTheLargestTiltOfTheForearmOverTheLookback() {
        val results = mutableListOf<MotionMetricResult>()
        val runtime = ComponentRuntime()
        val forearmTilt = MotionMetricAngleBodyPartToAxis(
            MotionMetricAngleBodyPartToAxisConfiguration(
                metricType = "forearmTilt",
                vector = BodyPartKeyPointLine(BodyParts.LeftElbow, BodyParts.LeftWrist),
                axis = Direction.Down,
                aggregationFunction = AngleAggregationFunction.MAX,
            )
        )
        val config = PoseMetricsAnalytics.instantiateConfig().apply {
            metricsDefinitions = listOf(MotionMetricDefinition(listOf(ActionFilter("wave")), poseLookbackSeconds = 0.25, motionMetric = forearmTilt))
        }
        // The listener is attached before start(), so the collected list sees every result the
        // component emits.
        runtime.load(PoseMetricsAnalytics, config).onEvent(MotionMetricResult::class) { results += it }
        runtime.start()

        // The hanging forearm of person 1 is turned by 0, 10, ... 40 degrees, one pose each 0.1 s.
        // A "wave" at 1.4 looks back 0.25 s, so it sees the last three; a "jump" is not scored.
        for (i in 0..4) {
            // PI / 18 is 10 degrees, so pose i is turned by 10 * i degrees about z, and the
            // timestamps run 1.0, 1.1 and so on up to 1.4.
            val landmarks = people(Placement(1)).apply { transform = Float4x4.identity.rotateZ(i * PI.toFloat() / 18) }
            runtime.publish(KeyPointPose3dResult::class, KeyPointPose3dResult(landmarks, camera = testCamera, rotation = Rotation.Rotate0Degree, timestamp = 1.0 + i * 0.1))
        }
        runtime.publish(ActionDetection::class, ActionDetection(1.4, Action(1.2, 1.4, "jump"), 0.9f, personId = 1))
        val wave = Action(1.2, 1.4, "wave")
        runtime.publish(ActionDetection::class, ActionDetection(1.4, wave, 0.9f, personId = 1))
        // The extra 100 ms after the first result gives any further result, such as one raised by
        // the jump, time to arrive, so that single() below would fail on it.
        awaitUntil { results.isNotEmpty() }
        Thread.sleep(100)

        val score = results.single().motionMetricScores.single()
        assertEquals("forearmTilt" to wave, score.metricType to score.action)
        assertEquals(1, score.personId)
        val degree = PI.toFloat() / 180
        // The window 1.15..1.4 holds the poses at 1.2, 1.3 and 1.4, turned by 20, 30 and 40
        // degrees, and each feature is the forearm's angle to the down axis in radians.
        assertArrayEquals(floatArrayOf(20 * degree, 30 * degree, 40 * degree), score.features, 1e-4f)
        // MAX aggregation picks the largest of the three angles.
        assertEquals(40 * degree, score.aggregatedFeatures, 1e-4f)
        assertEquals("radian", score.unit)
    }
}
