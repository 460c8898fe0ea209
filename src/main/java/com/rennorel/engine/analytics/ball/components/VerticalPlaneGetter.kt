/*
 * Names a function type that takes no arguments and returns one VerticalPlane.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.math.shape.VerticalPlane

interface VerticalPlaneGetter : () -> VerticalPlane
