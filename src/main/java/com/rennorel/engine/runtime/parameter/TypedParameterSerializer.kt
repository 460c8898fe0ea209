/*
 * Adapts the generic ParameterSerializer calls to a serializer written for one value type, PT. The
 * serialize and deserialize methods cast their arguments to PT and pass them to doSerialize and
 * doDeserialize, which subclasses implement.
 */
package com.rennorel.engine.runtime.parameter

// Base class for serializers that handle parameters of a single value type.
abstract class TypedParameterSerializer<PT> : ParameterSerializer {
    override fun <T> serialize(parameter: Parameter<T>, value: T): String {
        // For a null value the safe cast yields null and the elvis branch runs, so serialize
        // throws IllegalStateException.
        val typedValue = value as? PT ?: error("unsupported value type")

        val typedParameter = parameter as? Parameter<PT> ?: error("unsupported parameter type")

        return doSerialize(typedParameter, typedValue)
    }

    override fun <T> deserialize(parameter: Parameter<T>, value: String): T {
        val typedParameter = parameter as? Parameter<PT> ?: error("unsupported parameter type")

        return doDeserialize(typedParameter, value) as T
    }

    abstract fun doSerialize(parameter: Parameter<PT>, value: PT): String

    abstract fun doDeserialize(parameter: Parameter<PT>, value: String): PT
}
