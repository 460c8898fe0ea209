package com.rennorel.engine.resources

/**
 * Thrown when a resource cannot be loaded or deserialized.
 */
class ResourceException(message: String, cause: Throwable? = null) : Exception(message, cause)
