/*
 * Sealed base for scoring-curve parameters; the when in selectScoringFunction must cover every
 * subtype.
 */
package com.rennorel.engine.analytics.pose.motion.scoring

import kotlinx.serialization.Serializable

@Serializable
sealed class ScalingParameters
