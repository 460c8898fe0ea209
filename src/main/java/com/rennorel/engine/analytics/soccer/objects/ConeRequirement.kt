package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.FulfillmentTransformer
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.math.shape.Point
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The [Point] requirement of a cone. A cone doesn't have much in the way of
 * properties so we just ask for its location.
 */
@Serializable
data class ConeRequirement(override val id : String = Cone.ID_1) :
    FulfillmentTransformer<Point, Cone>, RequirementSpec<Point>
{
    /**
     * Only a fixed text; it does not depend on id.
     */
    override val documentation : String = "The activity requires access to a Cone"

    @Transient
    override val kotlinClass : KClass<Point> = Point::class

    @Transient
    override val type : KType = typeOf<Point>()

    /**
     * With no default location, a missing fulfillment stays missing rather than falling back to a
     * point.
     */
    @Transient
    override val defaultFulfillment : Point? = null

    override fun transform(fulfillment : Fulfillment<Point>) : Cone?
    {
        // An empty fulfillment yields no Cone. The Cone takes the id of the fulfilled requirement,
        // not this spec's id.
        return fulfillment.value
                ?.let { cone_loc -> Cone(fulfillment.requirement.id, cone_loc) }
    }

    companion object
    {
        /** The default [ConeRequirement] requirement spec. */
        val DEFAULT = ConeRequirement()
    }
}
