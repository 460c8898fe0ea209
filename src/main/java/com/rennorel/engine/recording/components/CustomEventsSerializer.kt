/*
 * Converts a list of event specs to and from a JSON array of their identifiers: serialize writes
 * each spec's identifier, and deserialize looks each identifier up through
 * ComponentRuntime.findEventSpec to rebuild the list.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.identifier
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object CustomEventsSerializer : ParameterSerializer {
	override fun <T> serialize(parameter: Parameter<T>, value: T): String {
		// Any element that is not a PublicEventSpec fails the cast with a ClassCastException,
		// while a value that is not a list throws IllegalStateException.
		if (value is List<*>) {
			return Json.encodeToString(
				ListSerializer(String.serializer()),
				value.map { (it as PublicEventSpec<*>).identifier }
			)
		} else {
			throw IllegalStateException("unsupported value type")
		}
	}

	@Suppress("UNCHECKED_CAST")
	override fun <T> deserialize(parameter: Parameter<T>, value: String): T {
		val identifiers = Json.decodeFromString(
			ListSerializer(String.serializer()),
			value
		)
		return identifiers.map {
			ComponentRuntime.findEventSpec(it)
		} as T
	}
}
