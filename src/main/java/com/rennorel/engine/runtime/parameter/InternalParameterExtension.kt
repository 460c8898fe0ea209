package com.rennorel.engine.runtime.parameter

/**
 * Interface for internal extensions to parameters
 */
interface InternalParameterExtension<T> {
    val origin: String?
    val category: String
    val visibility: ParameterVisibility
}
