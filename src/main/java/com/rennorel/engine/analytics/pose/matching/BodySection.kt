/*
 * Names fixed groups of key-point lines; each section holds a list built from a Constants
 * collection and serializes by its enum name.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import kotlinx.serialization.Serializable

@Serializable
enum class BodySection(val keyPointLines: List<KeyPointLines>) {
    /**
     * toList turns each Constants collection into a read-only List, keeping its iteration order.
     */
    FULL_BODY_LINES_WITH_FEET_AND_HANDS(Constants.keyPointLinesWithFeetAndHands.toList()),
    FULL_BODY_LINES_WITH_FEET(Constants.keyPointLinesWithFeet.toList()),
    FULL_BODY_LINES(Constants.baseKeyPointLines.toList()),
    UPPER_BODY_LINES(Constants.keyPointLinesAboveKnees.toList()),
    LOWER_BODY_LINES(Constants.keyPointLinesBelowHips.toList()),
    LEFT_UPPER_BODY_LINES(Constants.keyPointLinesLeftUpperBody.toList()),
    RIGHT_UPPER_BODY_LINES(Constants.keyPointLinesRightUpperBody.toList());
}
