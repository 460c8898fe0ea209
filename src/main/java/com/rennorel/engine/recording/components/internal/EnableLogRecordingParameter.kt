package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * A [Boolean] [Parameter] holding the values it is created with.
 * @property defaultValue The initial value to be set
 * @property title A user friendly title of the [Parameter]
 * @property description A short description of the [Parameter]
 * @property documentation A long description of the [Parameter]
 * @property constraints A [List] of constraints of the [Parameter]
 * @property type The [KType] of the [Parameter], [Boolean] if null
 * @property category Category of the [Parameter]
 * @property visibility The visibility of the [Parameter]
 * @property annotations Annotations attached to the [Parameter]
 * @property serializer The [ParameterSerializer] used to serialize the [Parameter]
 * @property _id The identifier of the [Parameter]
 * */
class EnableLogRecordingParameter(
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
) :Parameter<Boolean>{

  /**
   * Only this class can assign it, and nothing here does, so it remains null.
   */
  override var origin: String? = null
    private set

  /**
   * Stays Boolean::class even when a different type is passed in, so it can disagree with type.
   */
  override val kotlinClass : KClass<Boolean> = Boolean::class
  /**
   * Inside this initializer, type refers to the constructor argument, not to this property. A null
   * argument falls back to non-nullable Boolean, and EnableLogRecording passes null.
   */
  override val type = type ?: typeOf<Boolean>()
}
