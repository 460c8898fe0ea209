/*
 * Resolves each Directory to an absolute path using the application held by SDK.
 */
package com.rennorel.engine.io

import com.rennorel.engine.SDK

/**
 * Returns the absolute path of the app's own [directory]; DATA is the app's files directory.
 */
fun getDirectory(directory: Directory): String = when (directory) {
    Directory.DATA -> SDK.application.filesDir.absolutePath
}
