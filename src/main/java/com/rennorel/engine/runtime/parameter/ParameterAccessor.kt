/*
 * Gives get and set access to one parameter's value, plus direct variants, as a ParameterSet
 * property delegate.
 */
package com.rennorel.engine.runtime.parameter

import kotlin.properties.ReadWriteProperty

interface ParameterAccessor<T> : ReadWriteProperty<ParameterSet, T> {

    fun set(value: T)

    fun get(): T

    fun setDirectly(value: T)

    fun getDirectly(): T

}
