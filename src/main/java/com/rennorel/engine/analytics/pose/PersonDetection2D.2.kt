package com.rennorel.engine.analytics.pose

import com.rennorel.engine.base.round
import com.rennorel.engine.math.shape2d.Rect2D
import com.rennorel.engine.math.shape2d.Text2D

fun PersonDetection2D.toRect2D(): Rect2D {
    return Rect2D(rect)
}

fun PersonDetection2D.toText2D(): Text2D {
    // The label is the score passed through round(2), drawn at the same rect.
    return Text2D(rect, score.round(2).toString())
}
