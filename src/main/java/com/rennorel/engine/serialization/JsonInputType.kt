package com.rennorel.engine.serialization

/**
 * JSON input types.
 */
internal enum class JsonInputType {
    /**
     * JSON file.
     */
    JsonFile,

    /**
     * JSON string.
     */
    JsonString,
}
