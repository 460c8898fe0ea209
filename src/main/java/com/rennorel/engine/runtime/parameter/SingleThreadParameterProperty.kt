/*
 * A property delegate that reads a parameter's value through its owning ParameterSet and writes it
 * there strictly. It also keeps a local value that only setDirectly changes.
 */
package com.rennorel.engine.runtime.parameter

import kotlin.reflect.KProperty

/**
 * Currently not thread-safe.
 * @param parameterSet the owning parameter set
 * @param parameter the [Parameter] tied to this property
 */
class SingleThreadParameterProperty<T : Any>(private val parameterSet: ParameterSet, private val parameter: Parameter<T>) : ParameterAccessor<T> {
    private var value: T? = null

    /**
     * Without a locally stored value, this falls back to the parameter's default.
     */
    override fun getDirectly(): T = value ?: parameter.defaultValue

    override fun setDirectly(value: T) {
        this.value = value
    }

    /**
     * The set's value wins; only when it is null does the local or default value apply.
     */
    override fun get(): T {
        return parameterSet.getValue(parameter) ?: getDirectly()
    }

    override fun set(value: T) {
        parameterSet.setValueStrict(parameter, value)
    }

    override fun getValue(thisRef: ParameterSet, property: KProperty<*>): T {
        return get()
    }

    override fun setValue(thisRef: ParameterSet, property: KProperty<*>, value: T) {
        set(value)
    }
}
