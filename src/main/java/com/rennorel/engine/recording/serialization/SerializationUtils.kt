/*
 * Holds shared serializer helpers: polymorphic serializers for PublicEvent and ActivityCommand,
 * and two lookups that return null instead of throwing when no serializer can be found.
 */
package com.rennorel.engine.recording.serialization

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.event.PublicEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KType

@InternalCoachAPI
@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
object SerializationUtils {

  /**
   * Concrete subclasses must be registered in a serializers module before this can encode or
   * decode them.
   */
  val publicEventSerializerConfig = PolymorphicSerializer(
    PublicEvent::class
  )

  val activityCommandSerializerConfig = PolymorphicSerializer(
    ActivityCommand::class
  )

  /**
   * Returns a serializer for the provided [event] or null
   */
  @OptIn(InternalSerializationApi::class)
  fun serializer(event: Any): KSerializer<out Any>? = try {
      // The lookup uses the runtime class, so the type arguments of a generic value are lost.
      event::class.serializerOrNull()
    } catch (_: SerializationException) {
      null
    }

  /**
   * Returns a serializer for the provided [type] or null
   */
  fun serializer(type: KType): KSerializer<out Any?>? = try {
      // Unlike the overload above, this keeps the type arguments and nullability carried by the
      // KType.
      serializerOrNull(type)
    } catch (_: SerializationException) {
      null
    }
}
