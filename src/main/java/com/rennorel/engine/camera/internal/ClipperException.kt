/*
 * Exception type that carries only a message string and is visible within this module.
 */
package com.rennorel.engine.camera.internal

internal class ClipperException(description: String) : Exception(description)
