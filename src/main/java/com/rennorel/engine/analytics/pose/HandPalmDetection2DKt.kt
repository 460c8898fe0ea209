/*
 * Turns a palm detection into a text label.
 */
@file:JvmName("HandPalmDetection2DKt")

package com.rennorel.engine.analytics.pose

import com.rennorel.engine.base.round
import com.rennorel.engine.math.shape2d.Text2D

/**
 * Shows the score, rounded to two places, at the rectangle's first vertex.
 */
fun HandPalmDetection2D.toText2D() = Text2D(
	pos = this.rotRect.vertices.first(),
	text = this.score.round(2).toString(),
)
