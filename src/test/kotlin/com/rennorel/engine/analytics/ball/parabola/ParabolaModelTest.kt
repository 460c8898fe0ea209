/*
 * Checks the ballistic ParabolaModel and the intersect helper. ParabolaModel's times count from
 * its own timestamp, while intersect reports absolute times.
 */
package com.rennorel.engine.analytics.ball.parabola

import com.rennorel.engine.analytics.soccer.intersection.BallPhysicsParameters
import com.rennorel.engine.analytics.soccer.intersection.goalLineOnGround
import com.rennorel.engine.analytics.soccer.intersection.intersect
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.utils.units.gravity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ParabolaModelTest {
    private val goal = VerticalPlane(make_float3(-3.66f, 0f, -10f), make_float3(3.66f, 0f, -10f), 2.44f)

    @Test
    fun aParabolaComesDownAtItsLaterRootAndMeetsOnlyAPlaneAhead() {
        val shot = ParabolaModel(make_float3(0f, 0f, 0f), 2.0, make_float3(0f, 5f, -10f), gravity)
        // Launched from the floor, it is back on it after 2 vy / g, not at once.
        assertEquals(10.0 / -gravity, shot.timeToFloor(0f), 1e-5)
        // 10 m to the plane at 10 m/s takes 1 s, counted from the model's timestamp 2.0 rather
        // than including it.
        assertEquals(1.0, shot.timeToTarget(goal, goal.goalLineOnGround())!!, 1e-6)
        assertTrue(shot.predictIn(1.0).equalsWithPrecision(make_float3(0f, 5f + gravity / 2, -10f), 1e-5f))
        // Moving towards +z, the ball never reaches the plane at z = -10.
        assertNull(shot.copy(velocity = make_float4(0f, 5f, 10f, 1f)).timeToTarget(goal, goal.goalLineOnGround()))
    }

    @Test
    fun aSphereIsMetWhereTheBallPassesClosestEvenAfterBounces() {
        val target = Sphere(make_float3(0f, 0.5f, -10f), 0.5f)
        // The ball lands after 0.46 s and bounces on; over the floor it keeps 10 m/s towards the
        // target, which it passes 1 s after it was seen.
        val met = intersect(target, make_float3(0.2f, 0.11f, 0f), make_float3(0f, 2f, -10f), 5.0, 0f, 0.22f, BallPhysicsParameters())!!
        // 5.0 plus the 1 s needed at 10 m/s to cover the 10 m to the target.
        assertEquals(6.0, met.timestamp, 1e-4)
        assertEquals(0.2f, met.location.x, 1e-4f)
        assertEquals(-10f, met.location.z, 1e-3f)
        // The center stays at least one radius (half of the 0.22 m diameter) above the floor.
        assertTrue(met.location.y >= 0.11f)
        assertNull(intersect(target, make_float3(0f, 0.11f, 0f), make_float3(0f, 2f, 10f), 5.0, 0f, 0.22f, BallPhysicsParameters()))
    }
}
