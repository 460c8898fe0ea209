/*
 * Checks the body-part semantics against the MoveNet layout. Arm and leg parts decompose into key
 * points that map to the model's landmark indices, and the resolver reads a part's points from the
 * standing-person fixture. Key-point lines give vectors whose angle yields a joint angle.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.pose.mapping.BodyPartLandmarksResolver
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.posecore.moveNetMetadata
import com.rennorel.engine.analytics.pose.posecore.standingPerson
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.math.make_float3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI

class BodySemanticsTest {
    @Test
    fun armsAndLegsResolveToTheModelsLandmarkIndices() {
        assertSame(BodyParts.RightWrist, BodyParts.RightArm.wrist)
        assertSame(BodyParts.LeftAnkle, BodyParts.LeftLeg.ankle)

        // A part's key points are mapped to MoveNet indices; points the model lacks have no index
        // and drop out of the set.
        fun indices(part: BodyPart) = part.decompose().filterIsInstance<BodyParts.KeyPoint>()
            .mapNotNull { moveNetMetadata.landmarkDefinitionToIndex[it.toLandmarkDefinition()] }.toSet()
        // MoveNet: shoulders 5/6, elbows 7/8, wrists 9/10, hips 11/12, knees 13/14, ankles 15/16.
        assertEquals(setOf(5, 7, 9), indices(BodyParts.LeftArm))
        assertEquals(setOf(12, 14, 16), indices(BodyParts.RightLeg))

        // Person 1 with unknown handedness is resolved on the fixture, whose only object carries
        // label 1.
        val points = BodyPartLandmarksResolver.resolvePoints(BodyParts.LeftArm, 1, Handedness.UNKNOWN, standingPerson())
        assertEquals(make_float3(35f, 60f, 1f), points.getValue(BodyParts.LeftWrist)!!.loc)
        assertEquals(0.9f, points.getValue(BodyParts.LeftWrist)!!.score, 0f)
        // The hand's other key points are not in MoveNet's layout.
        assertEquals(setOf(BodyParts.LeftShoulder, BodyParts.LeftElbow, BodyParts.LeftWrist), points.filterValues { it != null }.keys)
        // The map also keeps entries for the hand's key points, with null values.
        assertTrue(points.size > 3)
    }

    @Test
    fun jointAngleFromThreeLandmarks() {
        // Person 1 with unknown handedness is mapped to object 0 of the single pose at time 0.
        val poses = arrayOf(TimedLandmarks(0.0, standingPerson(), mapOf(PersonIdHandedness(1, Handedness.UNKNOWN) to 0)))
        val person = PersonIdHandedness(1, Handedness.UNKNOWN)

        fun elbowAngle(shoulder: BodyParts.KeyPoint, elbow: BodyParts.KeyPoint, wrist: BodyParts.KeyPoint): Float {
            // Both vectors start at the elbow. On the left the upper one is (5, -20) and the lower
            // one (0, 20), so their angle is 180 degrees minus atan(5 / 20).
            val upper = BodyPartKeyPointLine(elbow, shoulder).vector(poses, person).single()
            val lower = BodyPartKeyPointLine(elbow, wrist).vector(poses, person).single()
            return upper.angleTo(lower)
        }

        // Left: shoulder (40, 20), elbow (35, 40), wrist (35, 60): nearly straight.
        assertEquals(PI.toFloat() - kotlin.math.atan(5f / 20f), elbowAngle(BodyParts.LeftShoulder, BodyParts.LeftElbow, BodyParts.LeftWrist), 1e-4f)
        // Right: shoulder (60, 20), elbow (65, 40), wrist (85, 40): the forearm turned out.
        assertEquals(PI.toFloat() / 2 + kotlin.math.atan(5f / 20f), elbowAngle(BodyParts.RightShoulder, BodyParts.RightElbow, BodyParts.RightWrist), 1e-4f)
    }
}
