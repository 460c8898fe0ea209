/*
 * Enumerates two plane options, horizontal and vertical, for session configuration.
 */
package com.rennorel.engine.ar

enum class SessionConfig {
    HORIZONTAL_PLANES,
    VERTICAL_PLANES
}
