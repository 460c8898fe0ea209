/*
 * Exposes this package's version string as a compile-time constant.
 */
package com.rennorel.engine.nativetensorflowlite

public const val version: String = "2.9.3-4"
