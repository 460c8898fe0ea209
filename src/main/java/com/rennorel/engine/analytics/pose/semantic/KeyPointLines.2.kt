package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization writes enum values by constant name by default, so renaming a constant
 * breaks previously stored or transmitted data. Only the body part pair is fixed per constant.
 */
@Serializable
enum class KeyPointLines(val bodyPartKeyPointLine: BodyPartKeyPointLine) {
    ShoulderToShoulder(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.RightShoulder)),
    HipToHip(BodyPartKeyPointLine(BodyParts.LeftHip, BodyParts.RightHip)),
    /**
     * This joins the same two points as L1, but in the opposite order: wrist first, then index
     * knuckle. If a consumer reads the order as a direction, the two give opposite vectors.
     */
    LeftMetaCarpalBone2(BodyPartKeyPointLine(BodyParts.LeftWrist, BodyParts.LeftIndexFingerBaseKnuckle)),
    LeftIndexFingerBaseKnuckleToLeftLittleFingerBaseKnuckle(BodyPartKeyPointLine(BodyParts.LeftIndexFingerBaseKnuckle, BodyParts.LeftLittleFingerBaseKnuckle)),
    LeftShoulderToLeftHip(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.LeftHip)),
    LeftHeelToLeftBigToe(BodyPartKeyPointLine(BodyParts.LeftHeel, BodyParts.LeftBigToe)),
    LeftUpperArm(BodyPartKeyPointLine(BodyParts.LeftShoulder, BodyParts.LeftElbow)),
    LeftLowerArm(BodyPartKeyPointLine(BodyParts.LeftElbow, BodyParts.LeftWrist)),
    LeftUpperLeg(BodyPartKeyPointLine(BodyParts.LeftHip, BodyParts.LeftKnee)),
    LeftLowerLeg(BodyPartKeyPointLine(BodyParts.LeftKnee, BodyParts.LeftAnkle)),
    /**
     * Same two points as R1, in reverse order, like LeftMetaCarpalBone2 and L1.
     */
    RightMetaCarpalBone2(BodyPartKeyPointLine(BodyParts.RightWrist, BodyParts.RightIndexFingerBaseKnuckle)),
    RightIndexFingerBaseKnuckleToRightLittleFingerBaseKnuckle(BodyPartKeyPointLine(BodyParts.RightIndexFingerBaseKnuckle, BodyParts.RightLittleFingerBaseKnuckle)),
    RightShoulderToRightHip(BodyPartKeyPointLine(BodyParts.RightShoulder, BodyParts.RightHip)),
    RightHeelToRightBigToe(BodyPartKeyPointLine(BodyParts.RightHeel, BodyParts.RightBigToe)),
    RightUpperArm(BodyPartKeyPointLine(BodyParts.RightShoulder, BodyParts.RightElbow)),
    RightLowerArm(BodyPartKeyPointLine(BodyParts.RightElbow, BodyParts.RightWrist)),
    RightUpperLeg(BodyPartKeyPointLine(BodyParts.RightHip, BodyParts.RightKnee)),
    RightLowerLeg(BodyPartKeyPointLine(BodyParts.RightKnee, BodyParts.RightAnkle)),

    /**
     * A, L and R with the same number describe the same segment. A uses the Any body parts, L the
     * left hand, R the right. Numbers 1 to 4 join a base knuckle to the wrist: 1 index, 2 little,
     * 3 ring, 4 middle.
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
    /**
     * Numbers 5 to 16 are three segments per finger, in this order: little, ring, middle, index.
     * Each segment lists the point further from the wrist first. For example, A5 is middle knuckle
     * to base knuckle and A7 is tip to upper knuckle.
     */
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
    /**
     * Numbers 17 to 20 walk the thumb outward from the wrist, via the wrist thumb joint. The far
     * point still comes first.
     */
    A17(BodyPartKeyPointLine(BodyParts.AnyWristThumbJoint, BodyParts.AnyWrist)),
    A18(BodyPartKeyPointLine(BodyParts.AnyThumbBaseKnuckle, BodyParts.AnyWristThumbJoint)),
    A19(BodyPartKeyPointLine(BodyParts.AnyThumbUpperKnuckle, BodyParts.AnyThumbBaseKnuckle)),
    A20(BodyPartKeyPointLine(BodyParts.AnyThumbTip, BodyParts.AnyThumbUpperKnuckle)),

    /**
     * The same numbering as the A entries, for left hand points only. Keep L, R and A numbers
     * matched when adding or changing segments.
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
