/*
 * Defines the fixed sets of key point lines and the default calibration poses that pose matching
 * works from. Most line sets are derived from one full list by stepwise filtering, so each
 * narrower set keeps the order of the set it comes from. The key point sets are built by taking
 * the two endpoints of every line in a line set. Two calibration presets give the same lengths and
 * angles for every line of the full list, each under a different normalization type.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.matching.calibration.BodyPartCalibrationResult
import com.rennorel.engine.analytics.pose.matching.calibration.PoseCalibrationNormalized
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.math.toRadian

object Constants {
    /**
     * The full list has eighteen lines: the two cross-body lines, then eight per side. Every
     * narrower set is derived from it, so a line added here also reaches the filtered sets unless
     * a filter removes it.
     */
    val keyPointLinesWithFeetAndHands = sequenceOf(
        KeyPointLines.ShoulderToShoulder,
        KeyPointLines.HipToHip,

        // Left side
        KeyPointLines.LeftLowerLeg,
        KeyPointLines.LeftUpperLeg,
        KeyPointLines.LeftShoulderToLeftHip,
        KeyPointLines.LeftUpperArm,
        KeyPointLines.LeftLowerArm,
        KeyPointLines.LeftHeelToLeftBigToe,
        KeyPointLines.LeftMetaCarpalBone2,
        KeyPointLines.LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle,

        // Right side
        KeyPointLines.RightLowerLeg,
        KeyPointLines.RightUpperLeg,
        KeyPointLines.RightShoulderToRightHip,
        KeyPointLines.RightUpperArm,
        KeyPointLines.RightLowerArm,
        KeyPointLines.RightHeelToRightBigToe,
        KeyPointLines.RightMetaCarpalBone2,
        KeyPointLines.RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle,
    )

    /**
     * Removing the four lines in this filter leaves fourteen lines. Kotlin sequences are lazy, so
     * this filter runs again each time the sequence is iterated.
     */
    val keyPointLinesWithFeet = keyPointLinesWithFeetAndHands.filter {
        it != KeyPointLines.LeftMetaCarpalBone2
                && it != KeyPointLines.RightMetaCarpalBone2
                && it != KeyPointLines.LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle
                && it != KeyPointLines.RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle
    }

    /**
     * Removing the two heel-to-toe lines leaves twelve lines.
     */
    val baseKeyPointLines = keyPointLinesWithFeet.filter {
        it != KeyPointLines.LeftHeelToLeftBigToe
                && it != KeyPointLines.RightHeelToRightBigToe
    }

    /**
     * Each line contributes its from and to points, so twelve lines give up to twenty-four points.
     * distinct keeps one copy of any point that several lines share, in the order it first
     * appears.
     */
    val baseKeyPoints = baseKeyPointLines
        .map { listOf(it.bodyPartKeyPointLine.from, it.bodyPartKeyPointLine.to) }
        .flatten()
        .distinct()

    /**
     * Removing the four leg lines leaves eight lines.
     */
    val keyPointLinesAboveKnees = baseKeyPointLines.filter {
        it != KeyPointLines.LeftLowerLeg
                && it != KeyPointLines.RightLowerLeg
                && it != KeyPointLines.LeftUpperLeg
                && it != KeyPointLines.RightUpperLeg
    }

    /**
     * Same pairing and deduplication as baseKeyPoints, applied to the eight lines above the knees.
     */
    val keyPointsAboveKnees = keyPointLinesAboveKnees
        .map { listOf(it.bodyPartKeyPointLine.from, it.bodyPartKeyPointLine.to) }
        .flatten()
        .distinct()

    /**
     * Built directly instead of by filtering, and holds exactly the four leg lines that
     * keyPointLinesAboveKnees removes.
     */
    val keyPointLinesBelowHips = sequenceOf(
        KeyPointLines.LeftLowerLeg,
        KeyPointLines.RightLowerLeg,
        KeyPointLines.LeftUpperLeg,
        KeyPointLines.RightUpperLeg,
    )

    /**
     * The three left-side lines here are the same ones as on the right, so the two sides can be
     * compared entry by entry.
     */
    val keyPointLinesLeftUpperBody = sequenceOf(
        KeyPointLines.LeftUpperArm,
        KeyPointLines.LeftLowerArm,
        KeyPointLines.LeftShoulderToLeftHip,
    )
    val keyPointLinesRightUpperBody = sequenceOf(
        KeyPointLines.RightUpperArm,
        KeyPointLines.RightLowerArm,
        KeyPointLines.RightShoulderToRightHip,
    )

    /**
     * Holds only the eight arm and leg lines. The shoulder-to-hip, cross-body, foot and hand lines
     * are left out.
     */
    val keyPointLinesForNormalization = sequenceOf(
        KeyPointLines.LeftLowerLeg,
        KeyPointLines.LeftUpperLeg,
        KeyPointLines.LeftUpperArm,
        KeyPointLines.LeftLowerArm,
        KeyPointLines.RightLowerLeg,
        KeyPointLines.RightUpperLeg,
        KeyPointLines.RightUpperArm,
        KeyPointLines.RightLowerArm,
    )

    /**
     * Lists twenty lines, A1 to A20, separate from the body line lists above.
     */
    val keyPointLinesAnyHand = sequenceOf(
        KeyPointLines.A1,
        KeyPointLines.A2,
        KeyPointLines.A3,
        KeyPointLines.A4,
        KeyPointLines.A5,
        KeyPointLines.A6,
        KeyPointLines.A7,
        KeyPointLines.A8,
        KeyPointLines.A9,
        KeyPointLines.A10,
        KeyPointLines.A11,
        KeyPointLines.A12,
        KeyPointLines.A13,
        KeyPointLines.A14,
        KeyPointLines.A15,
        KeyPointLines.A16,
        KeyPointLines.A17,
        KeyPointLines.A18,
        KeyPointLines.A19,
        KeyPointLines.A20,
    )

    /**
     * Removing the three entries in this filter leaves seventeen of the twenty lines.
     */
    val keyPointLinesAnyHandWithoutThumb = keyPointLinesAnyHand.filter {
        it != KeyPointLines.A18
                && it != KeyPointLines.A19
                && it != KeyPointLines.A20
    }

    /**
     * Gives each of the eighteen lines in keyPointLinesWithFeetAndHands a length and an angle,
     * with identical values for left and right. Angles are written as degree literals and passed
     * through toRadian. Lengths here are relative, with shoulder-to-hip at 0.4 and normalization
     * fixed at 1.0.
     */
    val defaultBodyPartCalibrationLimbNoseAnkle = PoseCalibrationNormalized(
        keyPoints = mapOf(
            KeyPointLines.RightLowerArm to BodyPartCalibrationResult(length = 0.145f, angle = 180.0f.toRadian),
            KeyPointLines.LeftLowerArm to BodyPartCalibrationResult(length = 0.145f, angle = 180.0f.toRadian),
            KeyPointLines.RightUpperArm to BodyPartCalibrationResult(length = 0.1875f, angle = 160.0f.toRadian),
            KeyPointLines.LeftUpperArm to BodyPartCalibrationResult(length = 0.1875f, angle = 160.0f.toRadian),
            KeyPointLines.LeftShoulderToLeftHip to BodyPartCalibrationResult(length = 0.4f, angle = 180.0f.toRadian),
            KeyPointLines.RightShoulderToRightHip to BodyPartCalibrationResult(length = 0.4f, angle = 180.0f.toRadian),
            KeyPointLines.LeftLowerLeg to BodyPartCalibrationResult(length = 0.27f, angle = 160.0f.toRadian),
            KeyPointLines.RightLowerLeg to BodyPartCalibrationResult(length = 0.27f, angle = 160.0f.toRadian),
            KeyPointLines.LeftHeelToLeftBigToe to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.RightHeelToRightBigToe to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.LeftMetaCarpalBone2 to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.RightMetaCarpalBone2 to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle to BodyPartCalibrationResult(length = 0.1f, angle = 120.0f.toRadian),
            KeyPointLines.LeftUpperLeg to BodyPartCalibrationResult(length = 0.28f, angle = 180.0f.toRadian),
            KeyPointLines.RightUpperLeg to BodyPartCalibrationResult(length = 0.28f, angle = 180.0f.toRadian),
            KeyPointLines.ShoulderToShoulder to BodyPartCalibrationResult(length = 0.32500002f, angle = 140f.toRadian),
            KeyPointLines.HipToHip to BodyPartCalibrationResult(length = 0.275f, angle = 140f.toRadian),
        ),
        normalization = 1.0f,
        normalizationType = PoseNormalizationType.LimbNoseAnkle,
        type = PoseParameterType.Default,
    )
    /**
     * Every length is the matching LimbNoseAnkle length divided by the shoulder-to-hip length of
     * 0.4, so shoulder-to-hip itself becomes 1.0. For example, a lower arm gives 0.145 / 0.4 =
     * 0.3625, stored as 0.36249998 through float rounding, and a heel-to-toe line gives 0.1 / 0.4
     * = 0.25. Angles are unchanged from the other preset. Changing a length in one preset without
     * the other breaks this ratio.
     */
    val defaultBodyPartCalibrationTorso = PoseCalibrationNormalized(
        keyPoints = mapOf(
            KeyPointLines.RightLowerArm to BodyPartCalibrationResult(length = 0.36249998f, angle = 180.0f.toRadian),
            KeyPointLines.LeftLowerArm to BodyPartCalibrationResult(length = 0.36249998f, angle = 180.0f.toRadian),
            KeyPointLines.RightUpperArm to BodyPartCalibrationResult(length = 0.46875f, angle = 160.0f.toRadian),
            KeyPointLines.LeftUpperArm to BodyPartCalibrationResult(length = 0.46875f, angle = 160.0f.toRadian),
            KeyPointLines.LeftShoulderToLeftHip to BodyPartCalibrationResult(length = 1.0f, angle = 180.0f.toRadian),
            KeyPointLines.RightShoulderToRightHip to BodyPartCalibrationResult(length = 1.0f, angle = 180.0f.toRadian),
            KeyPointLines.LeftLowerLeg to BodyPartCalibrationResult(length = 0.675f, angle = 160.0f.toRadian),
            KeyPointLines.RightLowerLeg to BodyPartCalibrationResult(length = 0.675f, angle = 160.0f.toRadian),
            KeyPointLines.LeftHeelToLeftBigToe to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.RightHeelToRightBigToe to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.LeftMetaCarpalBone2 to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.RightMetaCarpalBone2 to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle to BodyPartCalibrationResult(length = 0.25f, angle = 120.0f.toRadian),
            KeyPointLines.LeftUpperLeg to BodyPartCalibrationResult(length = 0.7f, angle = 180.0f.toRadian),
            KeyPointLines.RightUpperLeg to BodyPartCalibrationResult(length = 0.7f, angle = 180.0f.toRadian),
            KeyPointLines.ShoulderToShoulder to BodyPartCalibrationResult(length = 0.81250006f, angle = 140f.toRadian),
            KeyPointLines.HipToHip to BodyPartCalibrationResult(length = 0.6875f, angle = 140f.toRadian),
        ),
        normalization = 1.0f,
        normalizationType = PoseNormalizationType.Torso,
        type = PoseParameterType.Default,
    )
}
