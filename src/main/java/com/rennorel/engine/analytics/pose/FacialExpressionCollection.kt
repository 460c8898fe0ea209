/*
 * Each entry fixes an ordered list of expressions, so classes[i] names class index i.
 * HSEmotionAffectNet7 lists seven of them, leaving out NONE and CONTEMPT.
 */
package com.rennorel.engine.analytics.pose

enum class FacialExpressionCollection(val classes: List<FacialExpression>) {
    HSEmotionAffectNet7(listOf(
            FacialExpression.ANGER,
            FacialExpression.DISGUST,
            FacialExpression.FEAR,
            FacialExpression.HAPPINESS,
            FacialExpression.NEUTRAL,
            FacialExpression.SADNESS,
            FacialExpression.SURPRISE
    ))
}
