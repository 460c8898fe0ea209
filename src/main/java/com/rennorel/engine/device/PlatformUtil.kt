@file:JvmName("PlatformKt")

package com.rennorel.engine.device

/**
 * Fixed to ANDROID in this build; the JvmName keeps PlatformKt for Java callers.
 */
private val platform: Platform =
    Platform.ANDROID

fun getPlatform(): Platform {
    return platform
}
