/*
 * Enumerates pose landmarks in an order that the handedness helpers depend on, since ordinals
 * alone decide side and pairing. Sided entries occupy ordinals 1 to 68, their side-free variants
 * 70 to 103, and centered landmarks 105 onward. Inserting, removing or reordering any entry shifts
 * all of that arithmetic.
 */
package com.rennorel.engine.analytics.pose.posecore

// Sided landmarks come in Left/Right pairs (Left at odd ordinals), followed by their
// handedness-free variants in the same order after UnknownHandednessMarker.
enum class LandmarkDefinition {
    /**
     * This entry has ordinal 0, so the first pair starts at 1, Left entries fall on odd ordinals
     * and Right entries on even ones.
     */
    None,
    LeftOuterEye,
    RightOuterEye,
    LeftEye,
    RightEye,
    LeftInnerEye,
    RightInnerEye,
    LeftEar,
    RightEar,
    LeftMouthCorner,
    RightMouthCorner,
    LeftShoulder,
    RightShoulder,
    LeftElbow,
    RightElbow,
    LeftWrist,
    RightWrist,
    LeftChest,
    RightChest,
    LeftHip,
    RightHip,
    LeftKnee,
    RightKnee,
    LeftAnkle,
    RightAnkle,
    LeftHeel,
    RightHeel,
    LeftBigToe,
    RightBigToe,
    LeftThumbTip,
    RightThumbTip,
    LeftThumbUpperKnuckle,
    RightThumbUpperKnuckle,
    LeftThumbBaseKnuckle,
    RightThumbBaseKnuckle,
    LeftWristThumbJoint,
    RightWristThumbJoint,
    LeftIndexFingerTip,
    RightIndexFingerTip,
    LeftIndexFingerUpperKnuckle,
    RightIndexFingerUpperKnuckle,
    LeftIndexFingerMiddleKnuckle,
    RightIndexFingerMiddleKnuckle,
    LeftIndexFingerBaseKnuckle,
    RightIndexFingerBaseKnuckle,
    LeftMiddleFingerTip,
    RightMiddleFingerTip,
    LeftMiddleFingerUpperKnuckle,
    RightMiddleFingerUpperKnuckle,
    LeftMiddleFingerMiddleKnuckle,
    RightMiddleFingerMiddleKnuckle,
    LeftMiddleFingerBaseKnuckle,
    RightMiddleFingerBaseKnuckle,
    LeftRingFingerTip,
    RightRingFingerTip,
    LeftRingFingerUpperKnuckle,
    RightRingFingerUpperKnuckle,
    LeftRingFingerMiddleKnuckle,
    RightRingFingerMiddleKnuckle,
    LeftRingFingerBaseKnuckle,
    RightRingFingerBaseKnuckle,
    LeftLittleFingerTip,
    RightLittleFingerTip,
    LeftLittleFingerUpperKnuckle,
    RightLittleFingerUpperKnuckle,
    LeftLittleFingerMiddleKnuckle,
    RightLittleFingerMiddleKnuckle,
    LeftLittleFingerBaseKnuckle,
    /**
     * Ordinal 68 is the last sided entry, so 34 Left/Right pairs come before
     * UnknownHandednessMarker.
     */
    RightLittleFingerBaseKnuckle,
    /**
     * Ordinal 69. Pair k (LeftX at 2k-1, RightX at 2k) maps to the entry at 69 + k; for example,
     * LeftShoulder 11 and RightShoulder 12 both map to UnknownShoulder 75.
     */
    UnknownHandednessMarker,
    UnknownOuterEye,
    UnknownEye,
    UnknownInnerEye,
    UnknownEar,
    UnknownMouthCorner,
    UnknownShoulder,
    UnknownElbow,
    UnknownWrist,
    UnknownChest,
    UnknownHip,
    UnknownKnee,
    UnknownAnkle,
    UnknownHeel,
    UnknownBigToe,
    UnknownThumbTip,
    UnknownThumbUpperKnuckle,
    UnknownThumbBaseKnuckle,
    UnknownWristThumbJoint,
    UnknownIndexFingerTip,
    UnknownIndexFingerUpperKnuckle,
    UnknownIndexFingerMiddleKnuckle,
    UnknownIndexFingerBaseKnuckle,
    UnknownMiddleFingerTip,
    UnknownMiddleFingerUpperKnuckle,
    UnknownMiddleFingerMiddleKnuckle,
    UnknownMiddleFingerBaseKnuckle,
    UnknownRingFingerTip,
    UnknownRingFingerUpperKnuckle,
    UnknownRingFingerMiddleKnuckle,
    UnknownRingFingerBaseKnuckle,
    UnknownLittleFingerTip,
    UnknownLittleFingerUpperKnuckle,
    UnknownLittleFingerMiddleKnuckle,
    /**
     * Ordinal 103. The 34 side-free variants must stay in the same order as the pairs above.
     */
    UnknownLittleFingerBaseKnuckle,
    /**
     * Ordinal 104. This entry and every entry after it report UNKNOWN handedness and come back
     * unchanged from mirrorHandedness().
     */
    CenteredMarker,
    Nose,
    Mouth,
    Head,
    UpperBack,
    LowerBack,
    Back,
    Hip,
    Neck;

    /**
     * Holds values() once, so the helpers can index landmarks by ordinal through
     * LandmarkDefinition.entries.
     */
    companion object {
        @Deprecated("Remove when using Kotlin 1.9.0+")
        val entries = values()
    }
}
