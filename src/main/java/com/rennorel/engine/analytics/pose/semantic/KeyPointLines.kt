/*
 * Looks up the two endpoints of named body lines in one object of a flat landmark buffer and
 * returns them as scored, transformed positions. resolveLines takes the buffer, an object index
 * and the lines wanted. For each line it first asks a local helper for both endpoint positions and
 * only then reads their scores, so a line comes back null as soon as either endpoint is missing.
 * KeyPointLines is the fixed catalogue of those lines, and each entry pairs a from key point with
 * a to key point.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable

/**
 * The result is keyed by the distinct requested lines in the order first given, because
 * associateWith builds a LinkedHashMap. Repeating a line yields one entry, and an empty call
 * yields an empty map. objectIdx is used directly in offset arithmetic without a range check.
 */
fun resolveLines(
    from: Landmarks,
    objectIdx: Int,
    vararg lines: KeyPointLines
): Map<KeyPointLines, LandmarksKeyPointLineData?> {

    // Returns the key point's position in the chosen object, or null when the model has no
    // landmark for it or the stored landmark counts as missing.
    fun KeyPoint.getLandmarksPosition(): Float3? {
        val defaultDefinition = this.toLandmarkDefinition()
        // Objects carry a handedness in their header when flag 0x20 is set
        val actualDefinition =
            if ((from.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                // The header value passes through the property's fromFloat and is truncated to an
                // index into Handedness.entries; a value outside that range throws
                // IndexOutOfBoundsException rather than yielding null.
                val handedness = Handedness.entries[property.fromFloat(
                    from.storage[from.objectHeaderOffset + from.objectHeaderStride * objectIdx + property.offset]
                ).toInt()]
                // When the object's own handedness is unknown or equals the side the key point
                // already names, the lookup uses the definition with its handedness removed; any
                // other object handedness keeps the default definition.
                if (handedness == Handedness.UNKNOWN || handedness == defaultDefinition.handedness()) {
                    defaultDefinition.removeHandedness()
                } else {
                    defaultDefinition
                }
            } else {
                defaultDefinition
            }

        // A definition absent from the model's index map means the buffer holds no such landmark,
        // so the key point resolves to null instead of failing.
        val index = from.metadata.landmarkDefinitionToIndex[actualDefinition] ?: return null
        // Each object spans landmarkObjectStride floats and each landmark spans landmarkStride
        // floats, with x, y, z at offset to offset+2 and the score at offset+3. For example,
        // landmarkOffset 10, object stride 100, landmark stride 4, objectIdx 1 and index 2 give 10
        // + 100 + 8 = 118.
        val offset = from.landmarkOffset + from.landmarkObjectStride * objectIdx + from.landmarkStride * index
        val storage = from.storage
        // A landmark at the origin or with a score of -1 counts as missing
        if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
            return null
        }
        // The score slot is checked only when the buffer carries scores; without scores, only the
        // all-zero test can reject a landmark.
        if (from.hasScore && storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) {
            return null
        }
        // Only x, y, z go through from.transform; getLandmarksScore reads the score separately.
        return from.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
    }

    // Repeats the definition lookup of getLandmarksPosition so both read the same landmark slot,
    // and any change to the handedness rule must be made in both. Returns 0 when the buffer has no
    // scores or the model lacks the landmark.
    fun KeyPoint.getLandmarksScore(): Float {
        if (!from.hasScore) {
            return 0f
        }
        val defaultDefinition = this.toLandmarkDefinition()
        val actualDefinition =
            if ((from.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[property.fromFloat(
                    from.storage[from.objectHeaderOffset + from.objectHeaderStride * objectIdx + property.offset]
                ).toInt()]
                if (handedness == Handedness.UNKNOWN || handedness == defaultDefinition.handedness()) {
                    defaultDefinition.removeHandedness()
                } else {
                    defaultDefinition
                }
            } else {
                defaultDefinition
            }
        val index = from.metadata.landmarkDefinitionToIndex[actualDefinition]
        return if (index != null) {
            // There is no invalid-score check here, because resolveLines calls this only after
            // getLandmarksPosition has already rejected landmarks marked invalid.
            from.storage[from.landmarkOffset + from.landmarkObjectStride * objectIdx + index * from.landmarkStride + 3]
        } else {
            0f
        }
    }

    return lines.associateWith {
        val line = it.bodyPartKeyPointLine
        val position1 = line.from.getLandmarksPosition()
        val position2 = line.to.getLandmarksPosition()
        // Scores are read only once both positions exist, so a line with a missing endpoint maps
        // to null without any score lookups.
        if (position1 != null && position2 != null) {
            val score1 = line.from.getLandmarksScore()
            val score2 = line.to.getLandmarksScore()
            // Endpoint order follows the line definition: the first location is line.from and the
            // second is line.to.
            LandmarksKeyPointLineData(
                ScoredLocation(position1, score1),
                ScoredLocation(position2, score2),
            )
        } else {
            null
        }
    }
}

/**
 * kotlinx.serialization encodes enum entries by name by default, so renaming an entry changes the
 * serialized form while reordering entries does not. Each entry fixes a direction from its first
 * key point to its second.
 */
@Serializable
enum class KeyPointLines(val bodyPartKeyPointLine: BodyPartKeyPointLine) {
    ShoulderToShoulder(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.RightShoulder)),
    HipToHip(BodyPartKeyPointLine(BodyParts.LeftHip, BodyParts.RightHip)),
    /**
     * Runs from the wrist to the index base knuckle, the reverse of L1 below, which joins the same
     * two points.
     */
    LeftMetaCarpalBone2(BodyPartKeyPointLine(BodyParts.LeftWrist, BodyParts.LeftIndexFingerBaseKnuckle)),
    LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle(BodyPartKeyPointLine(BodyParts.LeftIndexFingerBaseKnuckle, BodyParts.LeftLittleFingerBaseKnuckle)),
    LeftShoulderToLeftHip(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.LeftHip)),
    LeftHeelToLeftBigToe(BodyPartKeyPointLine(BodyParts.LeftHeel, BodyParts.LeftBigToe)),
    LeftUpperArm(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.LeftElbow)),
    LeftLowerArm(BodyPartKeyPointLine(BodyParts.LeftElbow, BodyParts.LeftWrist)),
    LeftUpperLeg(BodyPartKeyPointLine(BodyParts.LeftHip, BodyParts.LeftKnee)),
    LeftLowerLeg(BodyPartKeyPointLine(BodyParts.LeftKnee, BodyParts.LeftAnkle)),
    RightMetaCarpalBone2(BodyPartKeyPointLine(BodyParts.RightWrist, BodyParts.RightIndexFingerBaseKnuckle)),
    RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle(BodyPartKeyPointLine(BodyParts.RightIndexFingerBaseKnuckle, BodyParts.RightLittleFingerBaseKnuckle)),
    RightShoulderToRightHip(BodyPartKeyPointLine(BodyParts.RightShoulder, BodyParts.RightHip)),
    RightHeelToRightBigToe(BodyPartKeyPointLine(BodyParts.RightHeel, BodyParts.RightBigToe)),
    RightUpperArm(BodyPartKeyPointLine(BodyParts.RightShoulder, BodyParts.RightElbow)),
    RightLowerArm(BodyPartKeyPointLine(BodyParts.RightElbow, BodyParts.RightWrist)),
    RightUpperLeg(BodyPartKeyPointLine(BodyParts.RightHip, BodyParts.RightKnee)),
    RightLowerLeg(BodyPartKeyPointLine(BodyParts.RightKnee, BodyParts.RightAnkle)),

    /**
     * A1 to A20 join the Any-prefixed hand key points, while L and R entries use the Left- and
     * Right-prefixed points. A1 to A4 run from a base knuckle to the wrist. A5 to A16 each step
     * one joint along a finger from the tip side to the base side, as A7 runs from
     * AnyLittleFingerTip to AnyLittleFingerUpperKnuckle. A17 to A20 chain the thumb back to the
     * wrist.
     */
    A1(BodyPartKeyPointLine(BodyParts.AnyIndexFingerBaseKnuckle, BodyParts.AnyWrist)),
    L1(BodyPartKeyPointLine(BodyParts.LeftIndexFingerBaseKnuckle, BodyParts.LeftWrist)),
    R1(BodyPartKeyPointLine(BodyParts.RightIndexFingerBaseKnuckle, BodyParts.RightWrist)),
    A2(BodyPartKeyPointLine(BodyParts.AnyLittleFingerBaseKnuckle, BodyParts.AnyWrist)),
    L2(BodyPartKeyPointLine(BodyParts.LeftLittleFingerBaseKnuckle, BodyParts.LeftWrist)),
    R2(BodyPartKeyPointLine(BodyParts.RightLittleFingerBaseKnuckle, BodyParts.RightWrist)),
    A3(BodyPartKeyPointLine(BodyParts.AnyRingFingerBaseKnuckle, BodyParts.AnyWrist)),
    L3(BodyPartKeyPointLine(BodyParts.LeftRingFingerBaseKnuckle, BodyParts.LeftWrist)),
    R3(BodyPartKeyPointLine(BodyParts.RightRingFingerBaseKnuckle, BodyParts.RightWrist)),
    A4(BodyPartKeyPointLine(BodyParts.AnyMiddleFingerBaseKnuckle, BodyParts.AnyWrist)),
    L4(BodyPartKeyPointLine(BodyParts.LeftMiddleFingerBaseKnuckle, BodyParts.LeftWrist)),
    R4(BodyPartKeyPointLine(BodyParts.RightMiddleFingerBaseKnuckle, BodyParts.RightWrist)),
    A5(BodyPartKeyPointLine(BodyParts.AnyLittleFingerMiddleKnuckle, BodyParts.AnyLittleFingerBaseKnuckle)),
    A6(BodyPartKeyPointLine(BodyParts.AnyLittleFingerUpperKnuckle, BodyParts.AnyLittleFingerMiddleKnuckle)),
    A7(BodyPartKeyPointLine(BodyParts.AnyLittleFingerTip, BodyParts.AnyLittleFingerUpperKnuckle)),
    A8(BodyPartKeyPointLine(BodyParts.AnyRingFingerMiddleKnuckle, BodyParts.AnyRingFingerBaseKnuckle)),
    A9(BodyPartKeyPointLine(BodyParts.AnyRingFingerUpperKnuckle, BodyParts.AnyRingFingerMiddleKnuckle)),
    A10(BodyPartKeyPointLine(BodyParts.AnyRingFingerTip, BodyParts.AnyRingFingerUpperKnuckle)),
    A11(BodyPartKeyPointLine(BodyParts.AnyMiddleFingerMiddleKnuckle, BodyParts.AnyMiddleFingerBaseKnuckle)),
    A12(BodyPartKeyPointLine(BodyParts.AnyMiddleFingerUpperKnuckle, BodyParts.AnyMiddleFingerMiddleKnuckle)),
    A13(BodyPartKeyPointLine(BodyParts.AnyMiddleFingerTip, BodyParts.AnyMiddleFingerUpperKnuckle)),
    A14(BodyPartKeyPointLine(BodyParts.AnyIndexFingerMiddleKnuckle, BodyParts.AnyIndexFingerBaseKnuckle)),
    A15(BodyPartKeyPointLine(BodyParts.AnyIndexFingerUpperKnuckle, BodyParts.AnyIndexFingerMiddleKnuckle)),
    A16(BodyPartKeyPointLine(BodyParts.AnyIndexFingerTip, BodyParts.AnyIndexFingerUpperKnuckle)),
    A17(BodyPartKeyPointLine(BodyParts.AnyWristThumbJoint, BodyParts.AnyWrist)),
    A18(BodyPartKeyPointLine(BodyParts.AnyThumbBaseKnuckle, BodyParts.AnyWristThumbJoint)),
    A19(BodyPartKeyPointLine(BodyParts.AnyThumbUpperKnuckle, BodyParts.AnyThumbBaseKnuckle)),
    A20(BodyPartKeyPointLine(BodyParts.AnyThumbTip, BodyParts.AnyThumbUpperKnuckle)),

    /**
     * Left-hand counterparts of A5 to A20, with the same segment order and direction.
     */
    L5(BodyPartKeyPointLine(BodyParts.LeftLittleFingerMiddleKnuckle, BodyParts.LeftLittleFingerBaseKnuckle)),
    L6(BodyPartKeyPointLine(BodyParts.LeftLittleFingerUpperKnuckle, BodyParts.LeftLittleFingerMiddleKnuckle)),
    L7(BodyPartKeyPointLine(BodyParts.LeftLittleFingerTip, BodyParts.LeftLittleFingerUpperKnuckle)),
    L8(BodyPartKeyPointLine(BodyParts.LeftRingFingerMiddleKnuckle, BodyParts.LeftRingFingerBaseKnuckle)),
    L9(BodyPartKeyPointLine(BodyParts.LeftRingFingerUpperKnuckle, BodyParts.LeftRingFingerMiddleKnuckle)),
    L10(BodyPartKeyPointLine(BodyParts.LeftRingFingerTip, BodyParts.LeftRingFingerUpperKnuckle)),
    L11(BodyPartKeyPointLine(BodyParts.LeftMiddleFingerMiddleKnuckle, BodyParts.LeftMiddleFingerBaseKnuckle)),
    L12(BodyPartKeyPointLine(BodyParts.LeftMiddleFingerUpperKnuckle, BodyParts.LeftMiddleFingerMiddleKnuckle)),
    L13(BodyPartKeyPointLine(BodyParts.LeftMiddleFingerTip, BodyParts.LeftMiddleFingerUpperKnuckle)),
    L14(BodyPartKeyPointLine(BodyParts.LeftIndexFingerMiddleKnuckle, BodyParts.LeftIndexFingerBaseKnuckle)),
    L15(BodyPartKeyPointLine(BodyParts.LeftIndexFingerUpperKnuckle, BodyParts.LeftIndexFingerMiddleKnuckle)),
    L16(BodyPartKeyPointLine(BodyParts.LeftIndexFingerTip, BodyParts.LeftIndexFingerUpperKnuckle)),
    L17(BodyPartKeyPointLine(BodyParts.LeftWristThumbJoint, BodyParts.LeftWrist)),
    L18(BodyPartKeyPointLine(BodyParts.LeftThumbBaseKnuckle, BodyParts.LeftWristThumbJoint)),
    L19(BodyPartKeyPointLine(BodyParts.LeftThumbUpperKnuckle, BodyParts.LeftThumbBaseKnuckle)),
    L20(BodyPartKeyPointLine(BodyParts.LeftThumbTip, BodyParts.LeftThumbUpperKnuckle)),

    /**
     * Right-hand counterparts of A5 to A20; R1 to R4 appear above, next to A1 to A4.
     */
    R5(BodyPartKeyPointLine(BodyParts.RightLittleFingerMiddleKnuckle, BodyParts.RightLittleFingerBaseKnuckle)),
    R6(BodyPartKeyPointLine(BodyParts.RightLittleFingerUpperKnuckle, BodyParts.RightLittleFingerMiddleKnuckle)),
    R7(BodyPartKeyPointLine(BodyParts.RightLittleFingerTip, BodyParts.RightLittleFingerUpperKnuckle)),
    R8(BodyPartKeyPointLine(BodyParts.RightRingFingerMiddleKnuckle, BodyParts.RightRingFingerBaseKnuckle)),
    R9(BodyPartKeyPointLine(BodyParts.RightRingFingerUpperKnuckle, BodyParts.RightRingFingerMiddleKnuckle)),
    R10(BodyPartKeyPointLine(BodyParts.RightRingFingerTip, BodyParts.RightRingFingerUpperKnuckle)),
    R11(BodyPartKeyPointLine(BodyParts.RightMiddleFingerMiddleKnuckle, BodyParts.RightMiddleFingerBaseKnuckle)),
    R12(BodyPartKeyPointLine(BodyParts.RightMiddleFingerUpperKnuckle, BodyParts.RightMiddleFingerMiddleKnuckle)),
    R13(BodyPartKeyPointLine(BodyParts.RightMiddleFingerTip, BodyParts.RightMiddleFingerUpperKnuckle)),
    R14(BodyPartKeyPointLine(BodyParts.RightIndexFingerMiddleKnuckle, BodyParts.RightIndexFingerBaseKnuckle)),
    R15(BodyPartKeyPointLine(BodyParts.RightIndexFingerUpperKnuckle, BodyParts.RightIndexFingerMiddleKnuckle)),
    R16(BodyPartKeyPointLine(BodyParts.RightIndexFingerTip, BodyParts.RightIndexFingerUpperKnuckle)),
    R17(BodyPartKeyPointLine(BodyParts.RightWristThumbJoint, BodyParts.RightWrist)),
    R18(BodyPartKeyPointLine(BodyParts.RightThumbBaseKnuckle, BodyParts.RightWristThumbJoint)),
    R19(BodyPartKeyPointLine(BodyParts.RightThumbUpperKnuckle, BodyParts.RightThumbBaseKnuckle)),
    R20(BodyPartKeyPointLine(BodyParts.RightThumbTip, BodyParts.RightThumbUpperKnuckle)),
}
