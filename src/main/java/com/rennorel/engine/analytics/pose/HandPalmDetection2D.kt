package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.base.round
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.RotatedRect
import kotlinx.serialization.Serializable

/**
 * Palm detection result.
 *
 * @constructor Create a new instance of [HandPalmDetection2D].
 * @param rotRect rectangle that outlines the palm.
 * @param score confidence score.
 * @param label class of the detected palm.
 */
@Serializable
data class HandPalmDetection2D(
	val rotRect: RotatedRect,
	val score: Float = 0f,
	val symmetry: Symmetry = Symmetry.Unknown,
	val cropType: HandCropType = HandCropType.FULL_HAND,
	val label: Int = -1,
) : Is2dObject<HandPalmDetection2D> {
	/**
	 * Only the rectangle moves under the transform; score, symmetry, crop type and label are
	 * copied unchanged, and the round flag is passed straight to the rectangle.
	 */
	override fun transform2d(affineTransform: Float3x3, round: Boolean): HandPalmDetection2D =
		this.copy(rotRect = rotRect.transformRect(affineTransform, round))

	/**
	 * Lists only rect, score and label.
	 */
	override fun toString(): String {
		return "HandPalmDetection2D(rect=$rotRect, score=${score.round(2)}, label=$label)"
	}
}
