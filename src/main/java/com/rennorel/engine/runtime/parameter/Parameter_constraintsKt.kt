package com.rennorel.engine.runtime.parameter

/** Returns the list of allowed values for a [Parameter], or null if it has no such constraint. */
val <T> Parameter<T>.allowedValues: List<T>?
    get() = (this.constraints.find { it is AllowedValueConstraint<*> } as? AllowedValueConstraint<T>)?.allowedValues
