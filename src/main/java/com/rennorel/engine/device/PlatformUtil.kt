@file:JvmName("PlatformKt")

package com.rennorel.engine.device

/**
 * Fixed to ANDROID in this build; the JvmName keeps PlatformKt.getPlatform() for Java callers.
 */
val platform: Platform =
    Platform.ANDROID
