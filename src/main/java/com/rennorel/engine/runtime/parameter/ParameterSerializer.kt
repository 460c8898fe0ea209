package com.rennorel.engine.runtime.parameter

/**
 * A [ParameterSerializer] is used as a way to (de)serialize
 * values into [String] and vice versa.
 */
interface ParameterSerializer {

    fun <T> serialize(parameter: Parameter<T>, value: T): String

    /**
     * Both methods receive the Parameter so one serializer can serve parameters of different
     * types.
     */
    fun <T> deserialize(parameter: Parameter<T>, value: String): T

}
