/*
 * Declares the parameter that holds the serializers used when recording, with a default module
 * that has no registered serializers.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.Parameter
import kotlinx.serialization.modules.EmptySerializersModule

object SerializersModule : Parameter<kotlinx.serialization.modules.SerializersModule> by SerializersModuleParameter(
    _base = EmptySerializersModule(),
    _category = "Generic",
    _title = "SerializersModule",
    _description = "serializers to use when recording"
)
