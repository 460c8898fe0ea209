/*
 * Lets a PersonState be regenerated for a new person id, timestamp and handedness, or reset.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Handedness

interface SpareablePersonState : PersonState {
    fun regenerate(personId: Int, currentTimestamp: Double, handedness: Handedness)

    fun reset()
}
