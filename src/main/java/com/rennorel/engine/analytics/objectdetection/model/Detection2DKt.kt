/*
 * Converts a detection's rectangle into a Rect2D shape.
 */
@file:JvmName("Detection2DKt")

package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.math.shape2d.Rect2D

fun Detection2D.toRect2D() = Rect2D(rect)
