/*
 * Places the detection's score as text at its rectangle's first vertex.
 */
@file:JvmName("FaceDetection2DKt")

package com.rennorel.engine.analytics.pose

import com.rennorel.engine.base.round
import com.rennorel.engine.math.shape2d.Text2D

fun FaceDetection2D.toText2D(): Text2D {
    return Text2D(rotRect.vertices.first(), "${score.round(2)}")
}
