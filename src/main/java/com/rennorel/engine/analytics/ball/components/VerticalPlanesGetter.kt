/*
 * Names a function type that takes no arguments and returns an Iterable of VerticalPlane values.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.math.shape.VerticalPlane

interface VerticalPlanesGetter : () -> Iterable<VerticalPlane>
