/*
 * Wraps the best intersection predicted so far; the value is nullable.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.soccer.intersection.Intersection

data class PredictedBestIntersectionSoFar(val bestIntersectionSoFar: Intersection?)
