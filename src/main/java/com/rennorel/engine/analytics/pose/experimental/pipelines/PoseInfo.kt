/*
 * Summarizes one detected object in a Landmarks buffer: whether a pose exists, whether the torso
 * and the legs are visible and which person id its label carries, next to an optional pose height
 * kept as given.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.isLegVisible
import com.rennorel.engine.analytics.pose.posecore.isTorsoVisible

internal class PoseInfo(val poseHeight: Float?, landmarks: Landmarks?, objectIdx: Int) {
    val hasPose: Boolean

    val torsoVisible: Boolean
    val legsVisible: Boolean
    val personId: Int//pose object id

    init {
        // An absent or empty buffer yields a no-pose record with personId -1 and both visibility
        // flags false; objectIdx is not checked against numObjects here.
        if (landmarks == null || landmarks.numObjects == 0 || landmarks.numLandmarks == 0) {
            personId = -1
            hasPose = false
            torsoVisible = false
            legsVisible = false
        } else {
            hasPose = true
            torsoVisible = landmarks.isTorsoVisible(objectIdx)
            legsVisible = landmarks.isLegVisible(objectIdx)
            // The label is read from flat storage at objectHeaderOffset plus objectIdx times
            // objectHeaderStride plus the label's offset, e.g. offset 10, stride 5, index 2 and
            // label offset 1 give index 21, then converted to Int.
            personId = LandmarkObjectProperty.Label.fromFloat(landmarks.storage[landmarks.objectHeaderOffset + objectIdx*landmarks.objectHeaderStride + LandmarkObjectProperty.Label.offset]).toInt()

        }
    }
}
