@file:JvmName("ConstantsKt")

package com.rennorel.engine.analytics.pose.matching

/**
 * Confidence threshold for considering a keypoint reliable.
 */
const val SCORE_RELIABILITY_THRESHOLD = .35f

/**
 * keyPoint Confidence Score Weight
 */
const val DEFAULT_KEYPOINT_SCORE_WEIGHT = 0.9f

/**
 * Rescale multiplier for nose-to-ankle based matching.
 */
const val NOSE_ANKLE_RESCALE = 1.0666667f
