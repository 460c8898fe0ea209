/*
 * When name is omitted it takes id, and when description is omitted it takes name.
 */
package com.rennorel.engine.analytics.pose.matching

data class PoseScoreInfo(
    val id :String, val name:String = id,
    val description:String = name,
    val score:Float, val matched:Boolean
)
