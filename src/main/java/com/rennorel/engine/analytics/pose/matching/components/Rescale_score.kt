/*
 * Rescales a score by calling logisticFunction with two fixed arguments.
 */
package com.rennorel.engine.analytics.pose.matching.components

import com.rennorel.engine.math.logisticFunction

fun rescaleScore(x: Float) = logisticFunction(x, 0.5f, 0.1f)
