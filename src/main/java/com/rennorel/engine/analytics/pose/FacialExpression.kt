/*
 * Facial expression labels from which expression collections choose their ordered class lists.
 */
package com.rennorel.engine.analytics.pose

enum class FacialExpression {
    NONE,
    ANGER,
    CONTEMPT,
    DISGUST,
    FEAR,
    HAPPINESS,
    NEUTRAL,
    SADNESS,
    SURPRISE,
}
