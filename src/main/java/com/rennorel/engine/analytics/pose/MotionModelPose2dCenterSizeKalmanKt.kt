/*
 * Sets the JVM facade class name for this file's private top-level constants.
 */
@file:JvmName("MotionModelPose2dCenterSizeKalmanKt")

package com.rennorel.engine.analytics.pose

private const val intercept = 1.0f

private const val slope = 0.5f
