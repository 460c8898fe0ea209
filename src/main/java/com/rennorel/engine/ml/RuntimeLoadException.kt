/*
 * Internal unchecked exception that always carries both a message and a cause.
 */
package com.rennorel.engine.ml

internal class RuntimeLoadException(
    message: String,
    cause: Throwable,
) : RuntimeException(message, cause)
