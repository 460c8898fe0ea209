/*
 * Declares a serializable requirement whose RectArea fulfillment is turned into a KickOffRectArea
 * tagged with this requirement's id, which defaults to the kick-off area's default id.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.FulfillmentTransformer
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.math.shape.RectArea

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
class KickOffRectAreaRequirement(
    override val id: String = KickOffRectArea.DEFAULT_ID,
    val name: String = "Strike Zone",
) : FulfillmentTransformer<RectArea, KickOffRectArea>, RequirementSpec<RectArea> {
    override val documentation: String = ""
    /**
     * Transient, so this and the two fields below are left out of serialized form.
     */
    @Transient override val kotlinClass: KClass<RectArea> = RectArea::class
    @Transient override val type: KType = typeOf<RectArea>()
    @Transient override val defaultFulfillment: RectArea? = null

    override fun transform(fulfillment: Fulfillment<RectArea>): KickOffRectArea? {
        // An empty fulfillment gives null rather than a kick-off area.
        return fulfillment.value?.let {
            KickOffRectArea(id, it)
        }
    }
}
