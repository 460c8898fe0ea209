/*
 * Carries the metadata of an Int parameter as constructor values, so MinSegmentLength can
 * implement Parameter<Int> by delegating to one instance whose default is 4 points. Unlike the two
 * Float parameter classes beside it, its visibility defaults to Public. The other optional
 * arguments default to no constraints, the Generic category, GenericParameterSerializer and a
 * fixed id.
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

public class MinSegmentLengthParameter(
  override val defaultValue: Int,
  override val title: String,
  override val description: String,
  override val documentation: String,
  override val constraints: List<ParameterConstraint<Int>> = emptyList(),
  type: KType? = null,
  override val category: String = "Generic",
  override val visibility: ParameterVisibility = ParameterVisibility.Public,
  override val annotations: List<ParameterAnnotation> = emptyList(),
  override val serializer: ParameterSerializer = GenericParameterSerializer,
  override val _id: String = "MinSegmentLength",
) : Parameter<Int> {
  override val kotlinClass: KClass<Int> = Int::class
  /**
   * Uses a supplied KType if one is given, else typeOf<Int>(), the non-nullable Int type that
   * matches kotlinClass.
   */
  override val type: KType = type ?: typeOf<Int>()
  override val origin: String? = null
}
