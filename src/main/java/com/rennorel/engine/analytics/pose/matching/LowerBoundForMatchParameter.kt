/*
 * Holds the settings of an Int parameter, taking each descriptive field straight from the
 * constructor and fixing the class, type and origin here. LowerBoundForMatch passes its whole
 * Parameter interface through one instance of it.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class LowerBoundForMatchParameter(override val defaultValue: Int,
                                  override val title: String,
                                  override val description: String,
                                  override val documentation: String,
                                  override val constraints: List<ParameterConstraint<Int>> = listOf(),
                                  type: KType? = null,
                                  override val category: String,
                                  override val visibility: ParameterVisibility,
                                  override val annotations: List<ParameterAnnotation>,
                                  override val serializer: ParameterSerializer,
                                  override val _id: String?) : Parameter<Int>
{

  override val kotlinClass: KClass<Int> = Int::class
  /**
   * A null constructor argument falls back to typeOf<Int>(), so this property is never null;
   * LowerBoundForMatch passes null and therefore gets Int's type.
   */
  override val type: KType = type ?: typeOf<Int>()
  /**
   * No constructor argument sets the origin, so it is always null.
   */
  override val origin: String? = null
}
