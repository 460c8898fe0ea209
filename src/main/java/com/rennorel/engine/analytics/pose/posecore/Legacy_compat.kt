/*
 * Translates between the semantic keypoint model (KeyPoint objects such as BodyParts entries, and
 * Symmetry) and the posecore enums LandmarkDefinition and Handedness. One hand-written table maps
 * each supported KeyPoint to its LandmarkDefinition. A second table is built from the first by
 * inverting it, keyed by enum ordinal, so both directions always come from the same list of pairs.
 * Both conversions return a fallback instead of failing: LandmarkDefinition.None going forward,
 * PlainKeyPoints.GenericKeyPoint going back. Both tables are private top-level values that are
 * filled once, when the file's properties are first initialized, and are never changed afterwards.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.analytics.pose.semantic.PlainKeyPoints
import com.rennorel.engine.analytics.pose.semantic.Symmetry

/**
 * Looks this keypoint up in the forward table using the KeyPoint's own equality. Any keypoint that
 * has no entry, such as PlainKeyPoints.GenericKeyPoint, gives LandmarkDefinition.None. For
 * example, BodyParts.LeftKnee gives LandmarkDefinition.LeftKnee, and BodyParts.AnyWrist gives
 * LandmarkDefinition.UnknownWrist.
 */
fun KeyPoint.toLandmarkDefinition(): LandmarkDefinition = lookupSemanticKeypointToLandmarkDefinition[this] ?: LandmarkDefinition.None

/**
 * Looks up this landmark's ordinal in the reverse table and falls back to
 * PlainKeyPoints.GenericKeyPoint. LandmarkDefinition.None never appears as a value in the forward
 * table, so it maps back to GenericKeyPoint. Feeding that into toLandmarkDefinition gives None
 * again, so None survives a round trip. Reordering the enum does not break this, because the
 * ordinals are read at runtime when the table is built.
 */
fun LandmarkDefinition.toSemanticKeypointType(): KeyPoint = lookupKeypointsToSemanticKeypoints.getOrElse(this.ordinal, { PlainKeyPoints.GenericKeyPoint })

/**
 * Only the Left and Right symmetries have a sided Handedness. The else branch sends every other
 * Symmetry value to UNKNOWN, so new Symmetry values quietly become UNKNOWN until a branch is added
 * here.
 */
fun Symmetry.toHandedness(): Handedness = when (this) {
    Symmetry.Left -> Handedness.LEFT
    Symmetry.Right -> Handedness.RIGHT
    else -> Handedness.UNKNOWN
}

/**
 * This table must stay declared above the reverse lookup, because top-level initializers run in
 * source order and the reverse table reads this map while it is being built. Each
 * LandmarkDefinition should appear as a value only once. If two keys share a value, the reverse
 * table keeps only the later key. The sideless Any hand and wrist keypoints map to the Unknown
 * landmarks, so a point without a known side keeps its meaning when converted. Any KeyPoint or
 * LandmarkDefinition that is left out converts to the fallback values.
 */
private val lookupSemanticKeypointToLandmarkDefinition: Map<KeyPoint, LandmarkDefinition> = mapOf(
    BodyParts.Nose to LandmarkDefinition.Nose,
    BodyParts.LeftOuterEye to LandmarkDefinition.LeftOuterEye,
    BodyParts.LeftEye to LandmarkDefinition.LeftEye,
    BodyParts.LeftInnerEye to LandmarkDefinition.LeftInnerEye,
    BodyParts.RightInnerEye to LandmarkDefinition.RightInnerEye,
    BodyParts.RightEye to LandmarkDefinition.RightEye,
    BodyParts.RightOuterEye to LandmarkDefinition.RightOuterEye,
    BodyParts.LeftEar to LandmarkDefinition.LeftEar,
    BodyParts.RightEar to LandmarkDefinition.RightEar,
    BodyParts.LeftMouthCorner to LandmarkDefinition.LeftMouthCorner,
    BodyParts.Mouth to LandmarkDefinition.Mouth,
    BodyParts.RightMouthCorner to LandmarkDefinition.RightMouthCorner,
    BodyParts.Head to LandmarkDefinition.Head,

    BodyParts.LeftShoulder to LandmarkDefinition.LeftShoulder,
    BodyParts.RightShoulder to LandmarkDefinition.RightShoulder,
    BodyParts.LeftElbow to LandmarkDefinition.LeftElbow,
    BodyParts.RightElbow to LandmarkDefinition.RightElbow,
    BodyParts.LeftWrist to LandmarkDefinition.LeftWrist,
    BodyParts.RightWrist to LandmarkDefinition.RightWrist,
    BodyParts.LeftChest to LandmarkDefinition.LeftChest,
    BodyParts.RightChest to LandmarkDefinition.RightChest,

    BodyParts.LeftHip to LandmarkDefinition.LeftHip,
    BodyParts.RightHip to LandmarkDefinition.RightHip,
    BodyParts.LeftKnee to LandmarkDefinition.LeftKnee,
    BodyParts.RightKnee to LandmarkDefinition.RightKnee,
    BodyParts.LeftAnkle to LandmarkDefinition.LeftAnkle,
    BodyParts.RightAnkle to LandmarkDefinition.RightAnkle,

    BodyParts.UpperBack to LandmarkDefinition.UpperBack,
    BodyParts.LowerBack to LandmarkDefinition.LowerBack,
    BodyParts.Back to LandmarkDefinition.Back,
    BodyParts.LeftHeel to LandmarkDefinition.LeftHeel,
    BodyParts.RightHeel to LandmarkDefinition.RightHeel,
    BodyParts.LeftBigToe to LandmarkDefinition.LeftBigToe,
    BodyParts.RightBigToe to LandmarkDefinition.RightBigToe,
    BodyParts.Hip to LandmarkDefinition.Hip,

    BodyParts.Neck to LandmarkDefinition.Neck,

    BodyParts.LeftThumbTip to LandmarkDefinition.LeftThumbTip,
    BodyParts.LeftThumbUpperKnuckle to LandmarkDefinition.LeftThumbUpperKnuckle,
    BodyParts.LeftThumbBaseKnuckle to LandmarkDefinition.LeftThumbBaseKnuckle,
    BodyParts.LeftWristThumbJoint to LandmarkDefinition.LeftWristThumbJoint,

    BodyParts.LeftIndexFingerTip to LandmarkDefinition.LeftIndexFingerTip,
    BodyParts.LeftIndexFingerUpperKnuckle to LandmarkDefinition.LeftIndexFingerUpperKnuckle,
    BodyParts.LeftIndexFingerMiddleKnuckle to LandmarkDefinition.LeftIndexFingerMiddleKnuckle,
    BodyParts.LeftIndexFingerBaseKnuckle to LandmarkDefinition.LeftIndexFingerBaseKnuckle,

    BodyParts.LeftMiddleFingerTip to LandmarkDefinition.LeftMiddleFingerTip,
    BodyParts.LeftMiddleFingerUpperKnuckle to LandmarkDefinition.LeftMiddleFingerUpperKnuckle,
    BodyParts.LeftMiddleFingerMiddleKnuckle to LandmarkDefinition.LeftMiddleFingerMiddleKnuckle,
    BodyParts.LeftMiddleFingerBaseKnuckle to LandmarkDefinition.LeftMiddleFingerBaseKnuckle,

    BodyParts.LeftRingFingerTip to LandmarkDefinition.LeftRingFingerTip,
    BodyParts.LeftRingFingerUpperKnuckle to LandmarkDefinition.LeftRingFingerUpperKnuckle,
    BodyParts.LeftRingFingerMiddleKnuckle to LandmarkDefinition.LeftRingFingerMiddleKnuckle,
    BodyParts.LeftRingFingerBaseKnuckle to LandmarkDefinition.LeftRingFingerBaseKnuckle,

    BodyParts.LeftLittleFingerTip to LandmarkDefinition.LeftLittleFingerTip,
    BodyParts.LeftLittleFingerUpperKnuckle to LandmarkDefinition.LeftLittleFingerUpperKnuckle,
    BodyParts.LeftLittleFingerMiddleKnuckle to LandmarkDefinition.LeftLittleFingerMiddleKnuckle,
    BodyParts.LeftLittleFingerBaseKnuckle to LandmarkDefinition.LeftLittleFingerBaseKnuckle,

    BodyParts.RightThumbTip to LandmarkDefinition.RightThumbTip,
    BodyParts.RightThumbUpperKnuckle to LandmarkDefinition.RightThumbUpperKnuckle,
    BodyParts.RightThumbBaseKnuckle to LandmarkDefinition.RightThumbBaseKnuckle,
    BodyParts.RightWristThumbJoint to LandmarkDefinition.RightWristThumbJoint,

    BodyParts.RightIndexFingerTip to LandmarkDefinition.RightIndexFingerTip,
    BodyParts.RightIndexFingerUpperKnuckle to LandmarkDefinition.RightIndexFingerUpperKnuckle,
    BodyParts.RightIndexFingerMiddleKnuckle to LandmarkDefinition.RightIndexFingerMiddleKnuckle,
    BodyParts.RightIndexFingerBaseKnuckle to LandmarkDefinition.RightIndexFingerBaseKnuckle,

    BodyParts.RightMiddleFingerTip to LandmarkDefinition.RightMiddleFingerTip,
    BodyParts.RightMiddleFingerUpperKnuckle to LandmarkDefinition.RightMiddleFingerUpperKnuckle,
    BodyParts.RightMiddleFingerMiddleKnuckle to LandmarkDefinition.RightMiddleFingerMiddleKnuckle,
    BodyParts.RightMiddleFingerBaseKnuckle to LandmarkDefinition.RightMiddleFingerBaseKnuckle,

    BodyParts.RightRingFingerTip to LandmarkDefinition.RightRingFingerTip,
    BodyParts.RightRingFingerUpperKnuckle to LandmarkDefinition.RightRingFingerUpperKnuckle,
    BodyParts.RightRingFingerMiddleKnuckle to LandmarkDefinition.RightRingFingerMiddleKnuckle,
    BodyParts.RightRingFingerBaseKnuckle to LandmarkDefinition.RightRingFingerBaseKnuckle,

    BodyParts.RightLittleFingerTip to LandmarkDefinition.RightLittleFingerTip,
    BodyParts.RightLittleFingerUpperKnuckle to LandmarkDefinition.RightLittleFingerUpperKnuckle,
    BodyParts.RightLittleFingerMiddleKnuckle to LandmarkDefinition.RightLittleFingerMiddleKnuckle,
    BodyParts.RightLittleFingerBaseKnuckle to LandmarkDefinition.RightLittleFingerBaseKnuckle,

    BodyParts.AnyWrist to LandmarkDefinition.UnknownWrist,

    BodyParts.AnyThumbTip to LandmarkDefinition.UnknownThumbTip,
    BodyParts.AnyThumbUpperKnuckle to LandmarkDefinition.UnknownThumbUpperKnuckle,
    BodyParts.AnyThumbBaseKnuckle to LandmarkDefinition.UnknownThumbBaseKnuckle,
    BodyParts.AnyWristThumbJoint to LandmarkDefinition.UnknownWristThumbJoint,

    BodyParts.AnyIndexFingerTip to LandmarkDefinition.UnknownIndexFingerTip,
    BodyParts.AnyIndexFingerUpperKnuckle to LandmarkDefinition.UnknownIndexFingerUpperKnuckle,
    BodyParts.AnyIndexFingerMiddleKnuckle to LandmarkDefinition.UnknownIndexFingerMiddleKnuckle,
    BodyParts.AnyIndexFingerBaseKnuckle to LandmarkDefinition.UnknownIndexFingerBaseKnuckle,

    BodyParts.AnyMiddleFingerTip to LandmarkDefinition.UnknownMiddleFingerTip,
    BodyParts.AnyMiddleFingerUpperKnuckle to LandmarkDefinition.UnknownMiddleFingerUpperKnuckle,
    BodyParts.AnyMiddleFingerMiddleKnuckle to LandmarkDefinition.UnknownMiddleFingerMiddleKnuckle,
    BodyParts.AnyMiddleFingerBaseKnuckle to LandmarkDefinition.UnknownMiddleFingerBaseKnuckle,

    BodyParts.AnyRingFingerTip to LandmarkDefinition.UnknownRingFingerTip,
    BodyParts.AnyRingFingerUpperKnuckle to LandmarkDefinition.UnknownRingFingerUpperKnuckle,
    BodyParts.AnyRingFingerMiddleKnuckle to LandmarkDefinition.UnknownRingFingerMiddleKnuckle,
    BodyParts.AnyRingFingerBaseKnuckle to LandmarkDefinition.UnknownRingFingerBaseKnuckle,

    BodyParts.AnyLittleFingerTip to LandmarkDefinition.UnknownLittleFingerTip,
    BodyParts.AnyLittleFingerUpperKnuckle to LandmarkDefinition.UnknownLittleFingerUpperKnuckle,
    BodyParts.AnyLittleFingerMiddleKnuckle to LandmarkDefinition.UnknownLittleFingerMiddleKnuckle,
    BodyParts.AnyLittleFingerBaseKnuckle to LandmarkDefinition.UnknownLittleFingerBaseKnuckle,
)

// Reverse lookup keyed by LandmarkDefinition ordinal
private val lookupKeypointsToSemanticKeypoints =
    lookupSemanticKeypointToLandmarkDefinition.entries.associate { it.value.ordinal to it.key }
