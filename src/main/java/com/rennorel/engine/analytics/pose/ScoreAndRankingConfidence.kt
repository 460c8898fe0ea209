package com.rennorel.engine.analytics.pose

/** Holds a rank score and its confidence. */
public data class ScoreAndRankingConfidence(var rankScore: Float = 0f, var confidence: Float = 0f)
