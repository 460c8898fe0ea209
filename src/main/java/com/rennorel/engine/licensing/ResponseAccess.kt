/*
 * Serializable by entry name: whether a response grants or denies access.
 */
package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

@Serializable
enum class ResponseAccess {
    GRANTED,
    DENIED
}
