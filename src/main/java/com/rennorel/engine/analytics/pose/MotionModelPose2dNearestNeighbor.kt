/*
 * Declares two file-private float constants, an intercept and a slope.
 */
package com.rennorel.engine.analytics.pose

private const val intercept = 1f
private const val slope = 0.1f
