/*
 * Lists the platforms the engine distinguishes; the package-level platform value is fixed to
 * ANDROID.
 */
package com.rennorel.engine.device

enum class Platform {
    ANDROID,
    IOS,
    JVM
}
