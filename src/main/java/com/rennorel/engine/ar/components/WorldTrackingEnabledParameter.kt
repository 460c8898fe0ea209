/*
 * Implements Parameter for Boolean values as a plain holder: constructor arguments back the
 * declared members, and only the type, class and origin are filled in here.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class WorldTrackingEnabledParameter(
  override val defaultValue: Boolean,
  override val title: String,
  override val description: String,
  override val documentation: String,
  override val constraints: List<ParameterConstraint<Boolean>>,
  type: KType?,
  override val category: String,
  override val visibility: ParameterVisibility,
  override val annotations: List<ParameterAnnotation>,
  override val serializer: ParameterSerializer,
  override val _id: String?
) : Parameter<Boolean> {
  override val kotlinClass: KClass<Boolean> = Boolean::class
  /**
   * A null type argument falls back to typeOf<Boolean>(), so the exposed type is never null.
   */
  override val type: KType = type ?: typeOf<Boolean>()
  /**
   * Mutable and unset at construction; nothing in this class assigns it.
   */
  override var origin: String? = null
}
