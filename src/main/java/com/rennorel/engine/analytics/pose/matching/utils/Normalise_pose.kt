/*
 * Rescales and recenters one object's landmarks: the calibration's normalization type picks the
 * scale (torso height or limb/nose-ankle body height), and the body center gives the origin.
 */
package com.rennorel.engine.analytics.pose.matching.utils

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.matching.PoseNormalizationType
import com.rennorel.engine.analytics.pose.matching.calibration.PoseCalibrationNormalized
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.emptyLandmarks
import com.rennorel.engine.analytics.pose.posecore.getBodyCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.analytics.pose.posecore.normaliseLandmarksOfObject

fun normaliseLandmarksOfObject(
    landmarks: Landmarks,
    objectIdx: Int,
    poseCalibration: PoseCalibrationNormalized,
    normalize3D: Boolean = true
): Landmarks {
    // This when is an expression with no else, so a new PoseNormalizationType entry will not
    // compile until it is handled here.
    val torso: DistancePrediction? =  when (poseCalibration.normalizationType) {
        PoseNormalizationType.Torso -> landmarks.getTorsoHeight(objectIdx)
        PoseNormalizationType.LimbNoseAnkle -> getBodyHeightByLimbsNoseAnkle(landmarks,objectIdx, poseCalibration)
    }
    val bodyCenter = landmarks.getBodyCenter(objectIdx)
    // A missing scale or origin yields empty landmarks that keep the input's flags.
    return if (torso == null || bodyCenter ==  null) {
        emptyLandmarks(landmarks.metadata.flags)
    } else {
        // This receiver-style call resolves to the imported posecore extension, not to this
        // function.
        landmarks.normaliseLandmarksOfObject(
            objectIdx,
            torso.distance,
            bodyCenter.loc,
            normalize3D
        )
    }
}
