package com.rennorel.engine.runtime.parameter

import com.rennorel.engine.concurrent.property.lazyThreadSafe
import kotlin.reflect.KProperty

class ParameterProperty<T : Any>(
    private val parameterSet: ParameterSet,
    private val parameter: Parameter<T>
) : ParameterAccessor<T> {

    /**
     * Held value that get falls back to when the set has none, initialised from the parameter's
     * default value.
     */
    private var atomicLazyParam by lazyThreadSafe { parameter.defaultValue }

    override fun getDirectly(): T {
        return atomicLazyParam
    }

    /**
     * Will retrieve the value associated with this param in the given [parameterSet]
     * (or the directly held value if the set has none).
     */
    override fun get() = parameterSet.getValue(parameter) ?: getDirectly()

    /**
     * Writes through the set's strict setter rather than the held value, so later reads come from
     * the set.
     */
    override fun set(value: T) {
        parameterSet.setValueStrict(this.parameter, value)
    }

    override fun setDirectly(value: T) {
        atomicLazyParam = value
    }

    override fun getValue(thisRef: ParameterSet, property: KProperty<*>): T {
        return this.get()
    }

    override fun setValue(thisRef: ParameterSet, property: KProperty<*>, value: T) {
        this.set(value)
    }
}
