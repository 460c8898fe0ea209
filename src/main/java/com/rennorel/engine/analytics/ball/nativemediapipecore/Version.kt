/*
 * Declares this package's version string as a top-level constant.
 */
package com.rennorel.engine.analytics.ball.nativemediapipecore

const val version = "11.1.0"
