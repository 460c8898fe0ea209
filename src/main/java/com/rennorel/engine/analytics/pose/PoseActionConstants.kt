/*
 * Groups fixed string names for pose actions as shared constants.
 */
package com.rennorel.engine.analytics.pose

object PoseActionConstants {
    val ballStr = "ball"
    val inputUpperBodyStr = "upper_body"
    val inputLowerBodyStr = "lower_body"
    val embedding = "embedding"
}
