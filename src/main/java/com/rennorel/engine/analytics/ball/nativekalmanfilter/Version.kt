/*
 * Declares this package's version string as a top-level constant.
 */
package com.rennorel.engine.analytics.ball.nativekalmanfilter

const val version = "10.0.0"
