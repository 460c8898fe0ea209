/*
 * Adds a Double timestamp to a LandmarksContainer, tying each landmark set to a time.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarksContainer

interface TimedLandmarksContainer : LandmarksContainer {
    val timestamp : Double
}
