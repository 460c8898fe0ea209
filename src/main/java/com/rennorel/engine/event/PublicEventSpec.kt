package com.rennorel.engine.event

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * a metadata descriptor or specification for a [PublicEvent] or type-hierarchy of [PublicEvent]s.
 */
interface PublicEventSpec<E : PublicEvent> {
  val documentation: String
  val type: KClass<E>
  /**
   * Keeps generic type arguments that the KClass in type loses.
   */
  val kType: KType
}
