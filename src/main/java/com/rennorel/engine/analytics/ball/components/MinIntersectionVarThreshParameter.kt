/*
 * Carries the metadata of a Float parameter as constructor values, and MinIntersectionVarThresh
 * implements Parameter<Float> by delegating to one instance with a default of 3. The default value
 * and the three text fields are required. Constraints, category, visibility, serializer and id
 * have defaults, with visibility defaulting to Internal.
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

public class MinIntersectionVarThreshParameter(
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
  override val _id: String = "MinIntersectionVarThresh",
) : Parameter<Float> {
  override val kotlinClass: KClass<Float> = Float::class
  /**
   * With no KType argument, the Elvis fallback uses typeOf<Float>(), the non-nullable Float type
   * that kotlinClass also names.
   */
  override val type: KType = type ?: typeOf<Float>()
  override val origin: String? = null
}
