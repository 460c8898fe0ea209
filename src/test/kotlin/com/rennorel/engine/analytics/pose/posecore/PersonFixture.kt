/*
 * Builds shared landmark fixtures: MoveNet keypoint metadata in image coordinates, and a single
 * standing person with known positions so that tests can check distances, angles and torso shapes
 * by hand.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.models.MoveNetPoseConfig

/** MoveNet's 17 keypoints as landmark metadata, in image coordinates. */
val moveNetMetadata = LandmarkModelMetadata(
    MoveNetPoseConfig(192, 192).keypoints.mapIndexed { index, keyPoint -> index to keyPoint.toLandmarkDefinition() }.toMap(),
    NamedCoordinateSystem.IMAGE,
)

/**
 * One standing person with label 1: nose (50, 10), shoulders (40, 20) and (60, 20), elbows
 * (35, 40) and (65, 40), wrists (35, 60) and (85, 40), hips (42, 60) and (58, 60), knees and ankles
 * below the hips down to y 100; every score 0.9.
 */
fun standingPerson(): MutableLandmarks {
    // Only thirteen body points are set; eyes and ears are not listed, so their slots are never
    // written here.
    val points = mapOf(
        LandmarkDefinition.Nose to floatArrayOf(50f, 10f),
        LandmarkDefinition.LeftShoulder to floatArrayOf(40f, 20f), LandmarkDefinition.RightShoulder to floatArrayOf(60f, 20f),
        LandmarkDefinition.LeftElbow to floatArrayOf(35f, 40f), LandmarkDefinition.RightElbow to floatArrayOf(65f, 40f),
        LandmarkDefinition.LeftWrist to floatArrayOf(35f, 60f), LandmarkDefinition.RightWrist to floatArrayOf(85f, 40f),
        LandmarkDefinition.LeftHip to floatArrayOf(42f, 60f), LandmarkDefinition.RightHip to floatArrayOf(58f, 60f),
        LandmarkDefinition.LeftKnee to floatArrayOf(44f, 80f), LandmarkDefinition.RightKnee to floatArrayOf(56f, 80f),
        LandmarkDefinition.LeftAnkle to floatArrayOf(45f, 100f), LandmarkDefinition.RightAnkle to floatArrayOf(55f, 100f),
    )
    val landmarks = MutableLandmarks(1, 17, ChannelFormat.LOCATION3D_SCORE, moveNetMetadata, com.rennorel.engine.math.Float4x4.identity)
    landmarks.storage[landmarks.headerOffset(0) + LandmarkObjectProperty.Label.offset] = 1f
    for ((definition, xy) in points) {
        // Each definition maps to its MoveNet index through the metadata, and getValue throws if a
        // definition has no index.
        val offset = landmarks.landmarkOffset(0, moveNetMetadata.landmarkDefinitionToIndex.getValue(definition))
        // The point is written as x, y, then z = 1 and score 0.9, following the LOCATION3D_SCORE
        // channel order.
        floatArrayOf(xy[0], xy[1], 1f, 0.9f).copyInto(landmarks.storage, offset)
    }
    return landmarks
}
