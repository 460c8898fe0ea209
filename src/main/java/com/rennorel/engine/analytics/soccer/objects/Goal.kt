package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_int2
import com.rennorel.engine.math.origin3
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.StaticAnchor
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.math.shape.lookAt
import com.rennorel.engine.math.shape2d.Line2D
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor

/**
 * A single goal.
 */
@Serializable
data class Goal(@EncodeDefault override val id : String = DEFAULT_ID,
                override val shape : VerticalPlane) : Target<VerticalPlane>()
{
    /**
     * The width of the [Goal] in meters.
     */
    val width : Float get() = shape.width

    /**
     * The height of the [Goal] in meters.
     */
    val height : Float get() = shape.height

    /**
     * The width and height of the [Goal] in meters.
     */
    val extent : Float2 get() = shape.extent

    /**
     * The center point of the [Goal] in meters.
     */
    val center : Float3 get() = shape.center

    /**
     * The leftmost point from the [Goal] in meters, etc.
     */
    val left : Float3 get() = shape.left


    /**
     * The rightmost point from the [Goal] in meters, etc.
     */
    val right : Float3 get() = shape.right

    /**
     * The normal of the [Goal] plane.
     */
    val normal : Float3 get() = shape.normal

    /**
     * The kick-off location of the ball, [distance] meters from the floor center of the [Goal] along its normal.
     */
    fun kickOff(distance: Float) : Float3
    {
        // This uses the floor center, so the kick-off stays on the ground. A negative distance
        // places it behind the goal.
        return shape.floorCenter + (normal * distance)
    }

    /**
     * Tells on which side of the [Goal] a ball kick direction lies.
     * @param   radians         The direction of the ball kick, within [0 .. pi].
     * @return  true if [radians] is above pi / 2, false otherwise.
     * @exception IllegalStateException if [radians] is outside of [0 .. pi].
     */
    @Throws(IllegalStateException::class)
    fun hitDirection(radians: Float) : Boolean
    {
        // Both 0 and pi are accepted.
        if (radians > PI.toFloat() || radians < 0f)
        {
            throw IllegalStateException("Angle should be between 0 and .pi (i.e., between 0 and 180 degrees)")
        }

        // Exactly pi / 2 returns false.
        return radians > (PI / 2).toFloat().toDouble()
    }

    /**
     * Tests if a ball was captured inside of the [Goal] extent, and if so, for which section.
     * @param   planeLocation  The location of the ball, relative to the [Goal], in meters.
     * @param   sections       The number of sections along each axis of the [Goal] plane.
     * @return  The [Int2] index of the section the ball was captured in, or null, if the ball wasn't inside of the goal.
     */
    fun hitSection(planeLocation : Float2, sections: Int2) : Int2?
    {
        // The bounds are strict, so a ball exactly on an edge counts as outside. This keeps every
        // normalized coordinate below 1, which keeps each index at most sections - 1.
        if (!(abs(planeLocation.x) < extent.x / 2 && abs(planeLocation.y) < extent.y / 2))
        {
            return null
        }
        if( sections.x == 1 && sections.y ==1){
            return make_int2(0,0)
        }

        /*
          Rebase the location to the corner of the [Goal] plane, and normalize the location by
          its extent.
         */
        val loc = make_float2((planeLocation.x + extent.x / 2) / extent.x,
                              (planeLocation.y + extent.y / 2) / extent.y)

        // Example: extent.x 2, planeLocation.x 0.5, sections.x 3 gives loc.x 0.75, and floor(2.25)
        // is index 2.
        val section = make_int2(
            floor(loc.x * sections.x).toInt(),
            floor(loc.y * sections.y).toInt())

        if (section.x > sections.x || section.y > sections.y)
        {
            throw IllegalStateException(
                "Location provided was outside of plane extent. " +
                "planeLoc2d: $planeLocation; extent: $extent"
                                       )
        }

        return section
    }

    fun xzGoalLine() : Line2D
    {
        // Both points lie on the goal plane, so the line runs along the goal on the floor plane
        // and height is ignored.
        return Line2D(make_float2(center.x, center.z), make_float2(left.x, left.z))
    }

    override fun xzDistanceToPoint(point: Float2): Float
    {
        return point.distanceToLine(xzGoalLine())
    }

    fun distanceToTarget(activeSection: Int2, planeLocation: Float2,  sections: Int2): Float
    {


        // rows comes from sections.x and cols from sections.y. The target is measured from the
        // goal corner at (0, 0), so it lies in 0 .. extent.
        val rows = sections.x
        val cols = sections.y

        val target: Float2
        // With a single section, the target is the middle of the goal.
        if(sections.x == 1 && sections.y == 1){
            target = extent / 2f
        }
        else if (activeSection.x == 0  && activeSection.y == 0) { //up+left
            target = make_float2(0.0f, 0.0f)
        } else if(activeSection.x == rows-1  && activeSection.y == 0) { //up+right
            target = make_float2(extent.x, 0.0f)
        } else if (activeSection.x == 0  && activeSection.y == cols-1) { //down+left
            target = make_float2(0.0f, extent.y)
        } else if( activeSection.x == rows-1 && activeSection.y == cols-1 ) { //down+right
            target = make_float2(extent.x, extent.y)
        } else {
            // A corner section aims at the goal corner itself, and any other section aims at its
            // own center. Example: extent (3, 2), sections (3, 3), section (1, 1) gives target
            // (1.5, 1.0).
            target = make_float2( (extent.x * (0.5f + activeSection.x.toFloat())/rows.toFloat()), extent.y * (0.5f + activeSection.y.toFloat()) /cols.toFloat() )
        }


        return (target - planeLocation).length()
    }


    override fun constructBoundingBox(width : Float,
                                      height : Float,
                                      distanceBehind : Float,
                                      distanceFront : Float,
                                      floorPadding : Float) : Cuboid
                                      {
        // The depth is behind + front, and the center moves by half their difference. Example:
        // front 2, behind 1 gives depth 3 and a shift of 0.5, so the box reaches 2 to one side of
        // the plane and 1 to the other.
        return shape.constructBoundingBox(
            width,
            height + floorPadding,
            distanceBehind + distanceFront,
            /* Push up the bounding box so the floor and the bottom of the box are equivalent. */
            Float4x4.identity.translate(make_float3(0f, -floorPadding, (distanceFront - distanceBehind) / 2))
                                      )
    }

    companion object
    {
        /** The default [Goal] ID. */
        const val DEFAULT_ID = "_default_goal"

        /**
         * Constructs a placeholder [Goal] with a zero-sized plane, placed far away and facing the origin.
         * @return a [Goal] with a [DEFAULT_ID].
         */
        fun default() = Goal(DEFAULT_ID,
                             VerticalPlane(anchor = StaticAnchor(make_float3(-1000f, -1000f, -1000f))
                                               .lookAt(origin3()),
                                           width = 0.0f,
                                           height = 0.0f))
    }
}
