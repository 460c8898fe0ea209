/*
 * Serializable two-value mode that CommonSDK derives from the internal-mode flag.
 */
package com.rennorel.engine

import kotlinx.serialization.Serializable

@Serializable
enum class AppMode {
    INTERNAL,
    EXTERNAL
}
