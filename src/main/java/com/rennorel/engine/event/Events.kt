/*
 * helpers that name events and specs by qualified class name, and build a PublicEventSpec from a
 * reified type.
 */
package com.rennorel.engine.event

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * local and anonymous classes have no qualified name, so both fall back to "anonymous".
 */
inline val <E : Event> E.identifier: String
  inline get() = this::class.qualifiedName ?: "anonymous"

inline val PublicEventSpec<*>.identifier: String
  inline get() = type.qualifiedName ?: "anonymous"

/**
 * reified E captures the KClass and the full KType with its type arguments; null documentation
 * becomes empty.
 */
inline fun <reified E : PublicEvent> publicEvent(
  documentation: String? = null,
): PublicEventSpec<E> = object : PublicEventSpec<E> {
  override val documentation: String = documentation.orEmpty()
  override val type: KClass<E> = E::class
  override val kType: KType = typeOf<E>()
}
