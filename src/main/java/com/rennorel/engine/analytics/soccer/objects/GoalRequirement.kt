/*
 * Describes an activity requirement for a vertical plane and turns a fulfilled one into a Goal;
 * the reflective type fields are transient, so they are not serialized.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.FulfillmentTransformer
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.math.shape.VerticalPlane
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class GoalRequirement(override val id: String = "_default_goal") :
  FulfillmentTransformer<VerticalPlane, Goal>, RequirementSpec<VerticalPlane> {

  override fun transform(fulfillment: Fulfillment<VerticalPlane>): Goal? {
    // An unfulfilled requirement yields no goal rather than a goal without a shape.
    val value = fulfillment.value ?: return null
    // The goal takes the id of the fulfilled requirement, which need not match this transformer's
    // own id.
    return Goal(
      id = fulfillment.requirement.id,
      shape = value,
    )
  }

  override val documentation: String = "The activity requires a goal"
  @Transient
  override val kotlinClass: KClass<VerticalPlane> = VerticalPlane::class
  @Transient
  override val type: KType = typeOf<VerticalPlane>()
  @Transient
  override val defaultFulfillment: VerticalPlane? = null

  companion object {
    val DEFAULT = GoalRequirement()
  }
}
