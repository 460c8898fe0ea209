package com.rennorel.engine.runtime.parameter

/**
 * Interface for internal extensions to parameters
 */
internal interface InternalParameterExtension<T> {
    /**
     * Internal so these properties stay out of the module's public API.
     */
    val origin: String
    val category: String
    val visibility: ParameterVisibility
}
