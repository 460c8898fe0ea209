/*
 * Enumerates the two kinds of facial expression model: from image or from blendshapes.
 */
package com.rennorel.engine.analytics.pose.models

enum class FacialExpressionModelType {
    FromImage,

    FromBlendshapes
}
