/*
 * Carries the metadata of a Float parameter as constructor values, so the
 * MinDistanceToIntersectionPoint object can implement Parameter<Float> by delegating every member
 * to one instance. Only the default value, title, description and documentation are required. The
 * other arguments fall back to no constraints, the Generic category, Internal visibility,
 * GenericParameterSerializer and a fixed id.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class MinDistanceToIntersectionPointParameter(
  override val defaultValue: Float,
  override val title: String,
  override val description: String,
  override val documentation: String,
  override val constraints: List<ParameterConstraint<Float>> = emptyList(),
  type: KType? = null,
  override val category: String = "Generic",
  override val visibility: ParameterVisibility = ParameterVisibility.Internal,
  override val annotations: List<ParameterAnnotation> = emptyList(),
  override val serializer: ParameterSerializer = GenericParameterSerializer,
  override val _id: String = "MinDistanceToIntersectionPoint",
) : Parameter<Float> {
  override val kotlinClass: KClass<Float> = Float::class
  /**
   * A passed KType wins; otherwise typeOf<Float>() gives the non-nullable Float type, matching
   * kotlinClass.
   */
  override val type: KType = type ?: typeOf<Float>()
  override val origin: String? = null
}
