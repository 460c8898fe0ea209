/*
 * Carries one frame's pose summaries as an Event; its uid is always -1.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.event.Event

internal class PoseInfoList(val infoList: List<PoseInfo>, override val timestamp: Double) : Event {
    override val uid: Long
        get() = -1L
}
