/*
 * Describes the UxEvent type to the event system, supplying its KClass, its reflected KType and a
 * documentation string that falls back when null.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class UxEventSpec(documentation: String?) : PublicEventSpec<UxEvent> {
  override val documentation: String = documentation ?: ""
  override val type: KClass<UxEvent> = UxEvent::class
  override val kType: KType = typeOf<UxEvent>()
}
