/*
 * Declares a serializable requirement that asks for a circular area and turns the supplied circle
 * into a KickOffCircleArea keyed by this requirement's id. The one class serves as both the spec,
 * giving its type information, documentation and no default value, and the transformer, whose
 * transform wraps a fulfilled value or returns null when the fulfillment holds none.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.FulfillmentTransformer
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.math.shape.CircleArea
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Requirement for 'Kick Off Circle Area' Fulfillment
@Serializable
class KickOffCircleAreaRequirement(
    override val id: String = "_default_kickoff_circle_area",
    val name: String = "Strike Zone"
) : FulfillmentTransformer<CircleArea, KickOffCircleArea>, RequirementSpec<CircleArea> {
    override val documentation = """The game requires a `circular area`."""
    /**
     * Transient fields are skipped by serialization, so on decoding they are rebuilt from their
     * initializers rather than read.
     */
    @Transient
    override val kotlinClass: KClass<com.rennorel.engine.math.shape.CircleArea> = com.rennorel.engine.math.shape.CircleArea::class
    @Transient
    override val type: KType = typeOf<CircleArea>()
    /**
     * With a null default, a fulfillment that carries no value makes transform return null.
     */
    @Transient
    override val defaultFulfillment: com.rennorel.engine.math.shape.CircleArea? = null

    // Wraps the fulfilled circle area, or yields null when nothing was provided
    override fun transform(fulfillment: Fulfillment<CircleArea>): KickOffCircleArea? =
        fulfillment.value?.let { KickOffCircleArea(id, it) }
}
