/*
 * Declares a requirement that asks an activity for a `Point` and converts the fulfilled point into
 * a `PointTarget` shaped as a `Sphere`. The same object is both the requirement spec, giving the
 * expected type, documentation and default, and the transformer for its own fulfillment, so one
 * configured `diameter` covers both roles.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.FulfillmentTransformer
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.math.shape.Point
import com.rennorel.engine.math.shape.Sphere
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * This requirement represents a point target shape.
 * The fulfilled point is turned into a Sphere of [diameter] around its anchor.
 */
@Serializable
public data class PointTargetRequirement(
    val diameter: Float,
    override val id: String = "PointTarget1"
) : FulfillmentTransformer<Point, PointTarget>,
    RequirementSpec<Point> {
    override val documentation: String = "The activity requires a `PointTarget`."

    /**
     * Transient keeps these reflection-only values out of the serialized form; they come back from
     * their initializers on decoding.
     */
    @Transient
    override val kotlinClass: KClass<Point> = Point::class

    @Transient
    override val type: KType = typeOf<Point>()

    /**
     * No default point is offered.
     */
    @Transient
    override val defaultFulfillment: Point? = null

    /**
     * Returns null when the fulfillment has no value; the target's id comes from the fulfillment's
     * requirement, not from this spec's `id`.
     */
    override fun transform(fulfillment: Fulfillment<Point>): PointTarget? =
        fulfillment.value?.let { PointTarget(fulfillment.requirement.id, Sphere(it.anchor, diameter)) }
}
