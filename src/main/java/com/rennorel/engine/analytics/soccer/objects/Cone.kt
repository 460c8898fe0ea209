/*
 * Describes a serializable cone with a string id and a Point position, plus helpers that build
 * "_default_cone_N" ids and placeholder cones at the origin.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Point
import kotlinx.serialization.Serializable

@Serializable
data class Cone(
    override val id: String,
    override val shape: Point
) : HasIdentifier, HasShape<Point> {
    companion object {
        val ID_1 = "_default_cone_1"
        val ID_2 = "_default_cone_2"
        val ID_3 = "_default_cone_3"
        val ID_4 = "_default_cone_4"
        val ID_5 = "_default_cone_5"
        val ID_6 = "_default_cone_6"
        val ID_7 = "_default_cone_7"
        val ID_8 = "_default_cone_8"
        val ID_9 = "_default_cone_9"
        /**
         * There is no range check, so 0 or negative numbers still give ids such as
         * "_default_cone_0".
         */
        fun idFor(id: Int) = "_default_cone_$id"
        fun dummy(id: String = ID_1) =  Cone(id, Point(make_float3(0f, 0f, 0f)))
        /**
         * For example, dummy(3) builds a cone with id "_default_cone_3" at (0, 0, 0).
         */
        fun dummy(id: Int = 1) = dummy(idFor(id))
    }

    /**
     * For example, Cone(2, p) gets id "_default_cone_2", which equals ID_2.
     */
    constructor(idInt: Int, shape: Point) : this(idFor(idInt), shape)
}
