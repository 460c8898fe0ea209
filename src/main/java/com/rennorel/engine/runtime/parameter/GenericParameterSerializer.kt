/*
 * Converts parameter values to strings and back, choosing the format from the parameter's declared
 * type and its allowed or suggested values. Booleans, numbers, strings and lists of these are
 * written as JSON, and single enum values are written by name. Other values are written as their
 * position in allowedValues or suggestedValues, and enum lists are written as JSON arrays of
 * names. Parameters carrying NotSerializable are written as "-" and read back as their default
 * value. A string only reads back correctly with a parameter definition that lists its values in
 * the same order, because the stored indices depend on that order.
 */
package com.rennorel.engine.runtime.parameter

import kotlin.reflect.typeOf
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object GenericParameterSerializer : ParameterSerializer {
    @OptIn(ExperimentalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun <T> serialize(parameter: Parameter<T>, value: T): String {
        // Return "-" if the parameter is marked as not serializable
        if (parameter.annotations.firstOrNull { it is NotSerializable } != null) return "-"

        // Use `when` with `typeOf` to match parameter types directly
        return when (parameter.type) {
            // typeOf compares the full KType, so a nullable type such as Boolean? matches none of
            // these branches, and neither does a list of some other element type. Such types fall
            // through to the rules in the else branch.
            typeOf<Boolean>() -> Json.encodeToString(Boolean.serializer(), value as Boolean)
            typeOf<Float>() -> Json.encodeToString(Float.serializer(), value as Float)
            typeOf<Double>() -> Json.encodeToString(Double.serializer(), value as Double)
            typeOf<Int>() -> Json.encodeToString(Int.serializer(), value as Int)
            typeOf<Long>() -> Json.encodeToString(Long.serializer(), value as Long)
            typeOf<String>() -> Json.encodeToString(String.serializer(), value as String)
            typeOf<List<Boolean>>() -> Json.encodeToString(ListSerializer(Boolean.serializer()), value as List<Boolean>)
            typeOf<List<Float>>() -> Json.encodeToString(ListSerializer(Float.serializer()), value as List<Float>)
            typeOf<List<Double>>() -> Json.encodeToString(ListSerializer(Double.serializer()), value as List<Double>)
            typeOf<List<Int>>() -> Json.encodeToString(ListSerializer(Int.serializer()), value as List<Int>)
            typeOf<List<Long>>() -> Json.encodeToString(ListSerializer(Long.serializer()), value as List<Long>)
            typeOf<List<String>>() -> Json.encodeToString(ListSerializer(String.serializer()), value as List<String>)
            else -> when {
                // An enum reaching this branch is written by name before allowedValues is
                // consulted, and deserialize later looks that name up among the allowed or
                // suggested values.
                value is Enum<*> -> value.name

                // Handle allowed values serialization
                parameter.allowedValues != null -> {
                    // A list of enums is written as a JSON array of names, so [RED, BLUE] becomes
                    // ["RED","BLUE"]. The return leaves serialize directly from inside the when.
                    if (value is List<*> && parameter.allowedValues?.firstOrNull() is Enum<*>) {
                        return Json.encodeToString(ListSerializer(String.serializer()), value.map { (it as Enum<*>).name })
                    }
                    // indexOf compares with equals and returns the first match, so with
                    // allowedValues [10, 20, 30] the value 20 is written as "1".
                    val index = parameter.allowedValues?.indexOf(value) ?: -1
                    if (index < 0) {
                        // A value missing from allowedValues has no index to write, so
                        // serialization stops with an IllegalStateException.
                        throw IllegalStateException("value not in allowed values ${parameter.type}: $value")
                    }
                    index.toString()
                }

                // Handle suggested values serialization
                parameter.suggestedValues != null -> {
                    // Enum lists with suggestions are written through toString, and deserialize
                    // matches each suggestion's toString against these strings.
                    if (value is List<*> && parameter.suggestedValues?.firstOrNull()?.suggestion is Enum<*>) {
                        return Json.encodeToString(ListSerializer(String.serializer()), value.map { it.toString() })
                    }
                    // The suggestions are unwrapped before the search, so with suggestions
                    // wrapping [a, b] the value b is written as "1".
                    val index = parameter.suggestedValues
                        ?.map { it.suggestion }
                        ?.indexOf(value) ?: -1
                    if (index < 0) {
                        throw IllegalStateException("value not in suggested values ${parameter.type}: $value")
                    }
                    index.toString()
                }

                else -> throw IllegalStateException("unsupported parameter ${parameter.type}")
            }
        }
    }


    @OptIn(ExperimentalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun <T> deserialize(parameter: Parameter<T>, value: String): T {
        // Return the default value if the parameter is marked as not serializable
        if (parameter.annotations.firstOrNull { it is NotSerializable } != null) {
            // The stored string, normally "-", is ignored for these parameters.
            return parameter.defaultValue
        }

        // Deserialize based on the parameter type using `when` with `typeOf`
        val result: Any? = when (parameter.type) {
            typeOf<Boolean>() -> Json.decodeFromString(Boolean.serializer(), value)
            typeOf<Int>() -> Json.decodeFromString(Int.serializer(), value)
            typeOf<Long>() -> Json.decodeFromString(Long.serializer(), value)
            typeOf<Double>() -> Json.decodeFromString(Double.serializer(), value)
            typeOf<Float>() -> Json.decodeFromString(Float.serializer(), value)
            // Accepts either a quoted JSON string or bare text. "\"hi\"" decodes to hi, and the
            // bare text hi is not valid JSON, so the raw text is returned instead.
            typeOf<String>() -> try {
                Json.decodeFromString(String.serializer(), value)
            } catch (e: Exception) {
                value
            }

            typeOf<List<Boolean>>() -> Json.decodeFromString(ListSerializer(Boolean.serializer()), value)
            typeOf<List<Int>>() -> Json.decodeFromString(ListSerializer(Int.serializer()), value)
            typeOf<List<Long>>() -> Json.decodeFromString(ListSerializer(Long.serializer()), value)
            typeOf<List<Double>>() -> Json.decodeFromString(ListSerializer(Double.serializer()), value)
            typeOf<List<Float>>() -> Json.decodeFromString(ListSerializer(Float.serializer()), value)
            typeOf<List<String>>() -> Json.decodeFromString(ListSerializer(String.serializer()), value)
            else -> {
                // Handle allowed values
                val allowedValues = parameter.allowedValues
                val suggestedValues = parameter.suggestedValues

                // Allowed values are checked before suggested values, in the same order serialize
                // uses, so the two stay consistent when a parameter has both.
                when {
                    allowedValues != null -> {
                        when {
                            // An empty list is rejected here because the branches below call
                            // first().
                            allowedValues.isEmpty() -> {
                                throw IllegalStateException("No values allowed for parameter")
                            }
                            // classifier ignores type arguments, so this branch matches any
                            // List-typed parameter whose allowed values are enums.
                            allowedValues.first() is Enum<*> && parameter.type.classifier == typeOf<List<*>>().classifier -> {
                                val index = Json.decodeFromString(ListSerializer(String.serializer()), value)
                                // The result keeps the order of allowedValues and drops unknown
                                // names. With allowed [A, B, C] and input ["C","A","X"], it yields
                                // [A, C].
                                allowedValues.filter { index.contains((it as? Enum<*>)?.name) }
                            }
                            allowedValues.first() is Enum<*> -> {
                                allowedValues.find { (it as? Enum<*>)?.name == value }
                                    ?: throw IllegalStateException("Value $value not found in set of allowed values for parameter ${parameter.identifier}")
                            }
                            else -> {
                                // Non-numeric text and out-of-range numbers both throw. With three
                                // allowed values, only "0" to "2" are accepted.
                                val indexValue = value.toIntOrNull()
                                    ?: throw IllegalStateException("not an index value for parameter ${parameter.identifier}: $value")
                                if (indexValue >= 0 && indexValue < allowedValues.size) {
                                    allowedValues[indexValue]
                                } else {
                                    throw IllegalStateException("value for parameter ${parameter.identifier}  not found in allowed values: $value")
                                }
                            }
                        }
                    }
                    suggestedValues != null -> {
                        when {
                            // firstOrNull lets an empty suggestion list skip both enum branches
                            // and reach the index branch, where every index is out of range and
                            // throws.
                            suggestedValues.firstOrNull()?.suggestion is Enum<*> && parameter.type.classifier == typeOf<List<*>>().classifier-> {
                                val index = Json.decodeFromString(ListSerializer(String.serializer()), value)
                                // Matches suggestions by toString, the same form serialize writes
                                // for suggested enum lists. It returns the unwrapped suggestions
                                // in suggestion order.
                                suggestedValues.filter { index.contains(it.suggestion.toString()) }.map { it.suggestion }
                            }
                            suggestedValues.firstOrNull()?.suggestion is Enum<*> -> {
                                suggestedValues.find { (it.suggestion as? Enum<*>)?.name == value }?.suggestion
                                    ?: throw IllegalStateException("Value $value not found in set of suggested values for parameter ${parameter.identifier}")
                            }
                            else -> {
                                val indexValue = value.toIntOrNull()
                                    ?: throw IllegalStateException("not an index value for parameter ${parameter.identifier}: $value")
                                if (indexValue >= 0 && indexValue < suggestedValues.size) {
                                    suggestedValues[indexValue].suggestion
                                } else {
                                    throw IllegalStateException("value for parameter ${parameter.identifier}  not found in suggested values: $value")
                                }
                            }
                        }
                    }
                    else -> throw IllegalStateException("value for parameter ${parameter.identifier} not supported $value")
                }
            }
        }
        // T is erased, so this cast is unchecked here. A result of the wrong type only fails where
        // the caller uses it as T.
        return result as T
    }
}
