/*
 * Serializable enum with two hand detail levels, each holding a list of key-point lines converted
 * from Constants.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.semantic.KeyPointLines

import kotlinx.serialization.Serializable

@Serializable
enum class HandDetails(val keyPointLines: List<KeyPointLines>) {
    HAND_NO_THUMB(Constants.keyPointLinesAnyHandWithoutThumb.toList()),
    FULL_HAND(Constants.keyPointLinesAnyHand.toList());
}
