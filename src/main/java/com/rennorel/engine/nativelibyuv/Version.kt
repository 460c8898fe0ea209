/*
 * Exposes this package's version string as a compile-time constant.
 */
package com.rennorel.engine.nativelibyuv

public const val version: String = "9.1.1"
