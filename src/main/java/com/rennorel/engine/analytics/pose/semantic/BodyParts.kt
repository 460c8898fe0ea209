/*
 * Models the human body as singleton parts, each with a Symmetry side, an optional BodyPartType
 * and the child parts it is built from, nesting from WholeBody down through limbs, hands and feet
 * to individual points. Point-like parts (SimpleKeyPoint and KeyPointJoint) share the nested
 * KeyPoint interface, which supplies a name fallback and a mirror lookup narrowed to the same
 * class. Limbs chain two TwoJointedBodyPart segments and a terminal part and derive their base,
 * middle and lower joints from the joint objects the segments share. The base classes are
 * annotated to serialize through BodyPartSerializer. Any* objects repeat the arm, hand and leg
 * layout with Symmetry.Unknown.
 */
package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

/**
 * Keeps only the parts decompose() yields that are of type T, in the order decompose() gives them.
 * T must be reified so filterIsInstance can test the class at runtime and toTypedArray can build
 * an Array<T>. When nothing matches, the result is an empty array, not null.
 */
inline fun <reified T : BodyPart> BodyPart.decomposeFiltered(): Array<T> =
    decompose().filterIsInstance<T>().toTypedArray()

/**
 * Defines a human body.
 *
 * @see Symmetry
 */
object BodyParts {

    // The five unsided base knuckles, ordered from little finger to thumb. AnyHand appends this
    // array after AnyWrist and AnyMiddleHand, so reordering it also reorders AnyHand's parts.
    val AnyBaseKnuckles: Array<SimpleBodyPart> = arrayOf(
        AnyLittleFingerBaseKnuckle,
        AnyRingFingerBaseKnuckle,
        AnyMiddleFingerBaseKnuckle,
        AnyIndexFingerBaseKnuckle,
        AnyThumbBaseKnuckle,
    )

    // Uses the same little-to-thumb order as AnyBaseKnuckles and as the knuckle entries of
    // LeftHand, so index 0 is the little finger and index 4 the thumb in all of them.
    val LeftBaseKnuckles: Array<SimpleBodyPart> = arrayOf(
        LeftLittleFingerBaseKnuckle,
        LeftRingFingerBaseKnuckle,
        LeftMiddleFingerBaseKnuckle,
        LeftIndexFingerBaseKnuckle,
        LeftThumbBaseKnuckle,
    )

    // Right-side counterpart; keep it in step with LeftBaseKnuckles and with the knuckle order
    // inside RightHand.
    val RightBaseKnuckles: Array<SimpleBodyPart> = arrayOf(
        RightLittleFingerBaseKnuckle,
        RightRingFingerBaseKnuckle,
        RightMiddleFingerBaseKnuckle,
        RightIndexFingerBaseKnuckle,
        RightThumbBaseKnuckle,
    )

    // Every Both* pair in this block puts the left part first and the right part second, so .first
    // always gives the left side.
    val BothEars = LeftEar to RightEar

    val BothEyes = LeftEye to RightEye

    val BothShoulders = LeftShoulder to RightShoulder

    val BothArms = LeftArm to RightArm

    val BothLowerArms = LeftLowerArm to RightLowerArm

    val BothUpperArms = LeftUpperArm to RightUpperArm

    val BothElbows = LeftElbow to RightElbow

    val BothWrists = LeftWrist to RightWrist

    val BothHands = LeftHand to RightHand

    val BothLegs = LeftLeg to RightLeg

    val BothKnees = LeftKnee to RightKnee

    val BothFeet = LeftFoot to RightFoot

    /**
     * Top of the body.
     * It contains the eyes, nose, and ears.
     */
    object Head : SimpleKeyPoint(
        Symmetry.Central,
        *arrayOf(LeftEye, RightEye, Nose, LeftEar, RightEar),
        bodyPartType = BodyPartType.Head
    )

    /**
     * The shoulder bones that connects to the arms.
     */
    object ShoulderSection : SimpleBodyPart(
        symmetry = Symmetry.Central,// both shoulders
        *arrayOf(LeftShoulder, RightShoulder),
    )

    // Central point with no child parts; none of the composites below lists it as a child.
    object Neck : SimpleKeyPoint(Symmetry.Central, bodyPartType = BodyPartType.Neck)

    // Central composite of the two sided hip joints that is also a key point of type Hip. LeftHip
    // and RightHip have that same type, so only Symmetry and the parts list set it apart from
    // them.
    object Hip : SimpleKeyPoint(
        symmetry = Symmetry.Central, // both hips
        *arrayOf(LeftHip, RightHip),
        bodyPartType = BodyPartType.Hip,
    )

    // Left half of the trunk, from LeftShoulder to LeftHip. It shares BodyPartType.Torso with
    // Torso and RightTorso, so the type alone cannot tell a half from the whole.
    object LeftTorso : SimpleBodyPart(
        Symmetry.Left,
        *arrayOf(LeftShoulder, LeftHip),
        bodyPartType = BodyPartType.Torso,
    )

    // Mirror of LeftTorso, built from the right shoulder and hip.
    object RightTorso : SimpleBodyPart(
        Symmetry.Right,
        *arrayOf(RightShoulder, RightHip),
        bodyPartType = BodyPartType.Torso,
    )

    /**
     * The main trunk of the body, excluding head, arms, and legs.
     *
     * It contains shoulders, chest, stomach, and hips
     *
     * NOTE: it does NOT include the neck.
     *
     */
    object Torso : SimpleBodyPart(
        Symmetry.Central,
        //  UpperChest does not have opposite
        *arrayOf(LeftTorso, RightTorso, Hip, UpperChest, Abdomen),
        bodyPartType = BodyPartType.Torso,
    )

    // LeftArm and RightArm already hold their hands as terminal parts, so each hand is reachable
    // twice from here. Torso adds the shoulders more than once, through LeftTorso, RightTorso and
    // UpperChest.
    object UpperBody : SimpleBodyPart(
        symmetry = Symmetry.Central,
        parts = arrayOf(Torso, LeftArm, LeftHand, RightArm, RightHand),
    )

    // Each foot is likewise reachable both directly and as the terminal part of its leg. Like
    // UpperBody and WholeBody, this composite has no BodyPartType.
    object LowerBody : SimpleBodyPart(
        symmetry = Symmetry.Central,
        parts = arrayOf(LeftFoot, RightFoot, LeftLeg, RightLeg),
    )

    // Root composite over UpperBody and LowerBody. Head, Neck, Back, the chest points and the face
    // points are not among its descendants.
    object WholeBody : SimpleBodyPart(
        symmetry = Symmetry.Central,
        parts = arrayOf(
            UpperBody,
            LowerBody,
        ),
    )

    // Built from the same two shoulders as ShoulderSection and has no BodyPartType. Torso lists it
    // next to LeftTorso and RightTorso, which hold those shoulders as well.
    object UpperChest : SimpleBodyPart(
        symmetry = Symmetry.Central,
        *arrayOf(LeftShoulder, RightShoulder),
    )

    // Has a type but no child parts, so it is a leaf even though it is not a key point.
    object Abdomen : SimpleBodyPart(
        symmetry = Symmetry.Central,
        bodyPartType = BodyPartType.Abdomen,
    )

    // The back points use Symmetry.Achiral rather than the Central used by the other midline
    // parts, so code that branches on Symmetry sees them as a separate case.
    object LowerBack : SimpleKeyPoint(Symmetry.Achiral, bodyPartType = BodyPartType.LowerBack)

    object UpperBack : SimpleKeyPoint(Symmetry.Achiral, bodyPartType = BodyPartType.UpperBack)

    // A key point with its own type Back that also lists UpperBack and LowerBack as parts, so the
    // back is handled both as one point and as two.
    object Back : SimpleKeyPoint(
        symmetry = Symmetry.Achiral,
        parts = arrayOf(UpperBack, LowerBack),
        bodyPartType = BodyPartType.Back,
    )

    // The two chest points share BodyPartType.Chest and differ only by Symmetry; neither one is a
    // child of Torso or UpperChest.
    object LeftChest : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.Chest)

    object RightChest : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.Chest)

    // Each sided face point comes as a Left/Right pair with one shared type. Of the eye points,
    // only LeftEye and RightEye are children of Head; the inner and outer eye points are not.
    object LeftEye : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.Eye)

    object RightEye : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.Eye)

    object LeftInnerEye : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.InnerEye)

    object RightInnerEye : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.InnerEye)

    object LeftOuterEye : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.OuterEye)

    object RightOuterEye : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.OuterEye)

    object LeftEar : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.Ear)

    object RightEar : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.Ear)

    // Central point and one of the five parts of Head.
    object Nose : SimpleKeyPoint(Symmetry.Central, bodyPartType = BodyPartType.Nose)

    // Central point that is not among Head's parts; the two sides of the mouth are carried by the
    // corner points.
    object Mouth : SimpleKeyPoint(Symmetry.Central, bodyPartType = BodyPartType.Mouth)

    object LeftMouthCorner : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.MouthCorner)

    object RightMouthCorner : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.MouthCorner)


    // Right arm as a Limb built from the shoulder–elbow segment, the elbow–wrist segment and
    // RightHand. Through Arm it also exposes typed shoulder and wrist properties.
    object RightArm : Limb(
        symmetry = Symmetry.Right,
        upperPart = RightUpperArm,
        middlePart = RightLowerArm,
        terminalPart = RightHand,
        bodyPartType = BodyPartType.Arm,
    ), Arm {
        // Lazy, so the cast runs on first read and not while the object is being built.
        // upperPart.joint is RightShoulder from RightUpperArm, and any other value would throw
        // ClassCastException at that first read.
        override val shoulder: RightShoulder by lazy { upperPart.joint as RightShoulder }
        // Fetches the wrist from RightHand through at(SidedWristLocation.Middle). The cast
        // requires that lookup to return RightWrist, otherwise the first read throws
        // ClassCastException.
        override val wrist: RightWrist by lazy { terminalPart.at(SidedWristLocation.Middle) as RightWrist }
    }

    // Mirror of RightArm on the left segments and hand; its lazy casts expect LeftShoulder and
    // LeftWrist.
    object LeftArm : Limb(
        symmetry = Symmetry.Left,
        upperPart = LeftUpperArm,
        middlePart = LeftLowerArm,
        terminalPart = LeftHand,
        bodyPartType = BodyPartType.Arm,
    ), Arm {
        override val shoulder: LeftShoulder by lazy { upperPart.joint as LeftShoulder }
        override val wrist: LeftWrist by lazy { terminalPart.at(SidedWristLocation.Middle) as LeftWrist }
    }

    // Here joint is the end nearer the body and otherJoint the far end. Arm.shoulder reads joint
    // directly and Limb.baseJoint depends on which end is which, so swapping the two changes both.
    object RightUpperArm : TwoJointedBodyPart(
        symmetry = Symmetry.Right,
        joint = RightShoulder,
        otherJoint = RightElbow,
        bodyPartType = BodyPartType.UpperArm
    )

    object LeftUpperArm : TwoJointedBodyPart(
        symmetry = Symmetry.Left,
        joint = LeftShoulder,
        otherJoint = LeftElbow,
        bodyPartType = BodyPartType.UpperArm
    )

    // Its joint RightElbow is the very object RightUpperArm holds as otherJoint. That shared
    // instance is what links the two segments inside RightArm.
    object RightLowerArm : TwoJointedBodyPart(
        symmetry = Symmetry.Right,
        joint = RightElbow,
        otherJoint = RightWrist,
        bodyPartType = BodyPartType.LowerArm
    )

    object LeftLowerArm : TwoJointedBodyPart(
        symmetry = Symmetry.Left,
        joint = LeftElbow,
        otherJoint = LeftWrist,
        bodyPartType = BodyPartType.LowerArm
    )

    // Joints are KeyPointJoint singletons, so each one is both a Joint and a key point. Their
    // identity matters because oppositeJointOf compares with ===.
    object RightElbow : KeyPointJoint(Symmetry.Right, BodyPartType.Elbow)

    object LeftElbow : KeyPointJoint(Symmetry.Left, BodyPartType.Elbow)

    object RightShoulder : KeyPointJoint(Symmetry.Right, BodyPartType.Shoulder)

    object LeftShoulder : KeyPointJoint(Symmetry.Left, BodyPartType.Shoulder)

    // region - Hand -
    object RightHand : SimpleBodyPart(
        symmetry = Symmetry.Right,
        parts = arrayOf(
            RightWrist,
            RightMiddleHand,
            RightLittleFingerBaseKnuckle,
            RightRingFingerBaseKnuckle,
            RightMiddleFingerBaseKnuckle,
            RightIndexFingerBaseKnuckle,
            RightThumbBaseKnuckle,
        ),
        bodyPartType = BodyPartType.Hand,
    )

    // Seven parts: the wrist, the middle-hand region and the five base knuckles in little-to-thumb
    // order, matching LeftBaseKnuckles. Fingertips and the middle and upper knuckles are not
    // children of the hand.
    object LeftHand : SimpleBodyPart(
        symmetry = Symmetry.Left,
        parts = arrayOf(
            LeftWrist,
            LeftMiddleHand,
            LeftLittleFingerBaseKnuckle,
            LeftRingFingerBaseKnuckle,
            LeftMiddleFingerBaseKnuckle,
            LeftIndexFingerBaseKnuckle,
            LeftThumbBaseKnuckle,
        ),
        bodyPartType = BodyPartType.Hand,
    )

    // Sided leaf with no parts. It is not a key point, since MiddleHand is a plain BodyPartType.
    object RightMiddleHand
        : SimpleBodyPart(Symmetry.Right, bodyPartType = BodyPartType.MiddleHand)

    object LeftMiddleHand
        : SimpleBodyPart(Symmetry.Left, bodyPartType = BodyPartType.MiddleHand)

    // Three corners: the wrist, the index base knuckle and the little base knuckle. It is not
    // listed among RightHand's parts.
    object RightHandPalmTriangle : SimpleBodyPart(
        symmetry = Symmetry.Right,
        parts = arrayOf(RightWrist, RightIndexFingerBaseKnuckle, RightLittleFingerBaseKnuckle),
        bodyPartType = BodyPartType.HandPalmTriangle,
    )

    object LeftHandPalmTriangle : SimpleBodyPart(
        symmetry = Symmetry.Left,
        parts = arrayOf(LeftWrist, LeftIndexFingerBaseKnuckle, LeftLittleFingerBaseKnuckle),
        bodyPartType = BodyPartType.HandPalmTriangle,
    )

    // Its type's typeName is "ThumbCMC" while the name this object reports is its class name. It
    // is not a child of RightHand.
    object RightWristThumbJoint : KeyPointJoint(Symmetry.Right, BodyPartType.WristThumbJoint)

    object LeftWristThumbJoint : KeyPointJoint(Symmetry.Left, BodyPartType.WristThumbJoint)

    // It is the first entry of RightHand's parts and also RightLowerArm's otherJoint, which makes
    // it the joint the lower arm and the hand have in common.
    object RightWrist : KeyPointJoint(Symmetry.Right, BodyPartType.Wrist)

    object LeftWrist : KeyPointJoint(Symmetry.Left, BodyPartType.Wrist)

    // Each fingertip is a SimpleKeyPoint, not a KeyPointJoint, so filtering by Joint or
    // KeyPointJoint drops the tips and keeps every knuckle.
    object RightThumbTip : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.ThumbTip)

    object LeftThumbTip : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.ThumbTip)

    // Each finger has base, middle and upper knuckle joints plus a tip. The thumb has upper and
    // base knuckles, with the wrist-thumb joint below them.
    object RightThumbUpperKnuckle : KeyPointJoint(Symmetry.Right, BodyPartType.ThumbUpperKnuckle)

    object LeftThumbUpperKnuckle : KeyPointJoint(Symmetry.Left, BodyPartType.ThumbUpperKnuckle)

    object RightThumbBaseKnuckle : KeyPointJoint(Symmetry.Right, BodyPartType.ThumbBaseKnuckle)

    object LeftThumbBaseKnuckle : KeyPointJoint(Symmetry.Left, BodyPartType.ThumbBaseKnuckle)

    object RightIndexFingerTip : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.IndexFingerTip)

    object LeftIndexFingerTip : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.IndexFingerTip)

    object RightIndexFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.IndexFingerMiddleKnuckle)

    object LeftIndexFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.IndexFingerMiddleKnuckle)

    object RightIndexFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.IndexFingerUpperKnuckle)

    object LeftIndexFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.IndexFingerUpperKnuckle)

    // Base knuckles are the only finger joints that appear in the hand and palm-triangle parts;
    // middle and upper knuckles belong to no composite here.
    object RightIndexFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.IndexFingerBaseKnuckle)

    object LeftIndexFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.IndexFingerBaseKnuckle)

    object RightMiddleFingerTip : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.MiddleFingerTip)

    object LeftMiddleFingerTip : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.MiddleFingerTip)

    object RightMiddleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.MiddleFingerMiddleKnuckle)

    object LeftMiddleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.MiddleFingerMiddleKnuckle)

    object RightMiddleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.MiddleFingerUpperKnuckle)

    object LeftMiddleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.MiddleFingerUpperKnuckle)

    object RightMiddleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.MiddleFingerBaseKnuckle)

    object LeftMiddleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.MiddleFingerBaseKnuckle)

    object RightRingFingerTip : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.RingFingerTip)

    object LeftRingFingerTip : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.RingFingerTip)

    object RightRingFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.RingFingerMiddleKnuckle)

    object LeftRingFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.RingFingerMiddleKnuckle)

    object RightRingFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.RingFingerUpperKnuckle)

    object LeftRingFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.RingFingerUpperKnuckle)

    object RightRingFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.RingFingerBaseKnuckle)

    object LeftRingFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.RingFingerBaseKnuckle)

    object RightLittleFingerTip : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.LittleFingerTip)

    object LeftLittleFingerTip : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.LittleFingerTip)

    object RightLittleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.LittleFingerMiddleKnuckle)

    object LeftLittleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.LittleFingerMiddleKnuckle)

    object RightLittleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.LittleFingerUpperKnuckle)

    object LeftLittleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.LittleFingerUpperKnuckle)

    object RightLittleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Right, BodyPartType.LittleFingerBaseKnuckle)

    object LeftLittleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Left, BodyPartType.LittleFingerBaseKnuckle)
    // endregion - Hand -

    object RightLeg : Limb(
        symmetry = Symmetry.Right,
        upperPart = RightUpperLeg,
        middlePart = RightLowerLeg,
        terminalPart = RightFoot,
        bodyPartType = BodyPartType.Leg,
    ), Leg {
        // Same lazy-cast pattern as the arms: upperPart.joint is RightHip, taken from
        // RightUpperLeg.
        override val hip: RightHip by lazy { upperPart.joint as RightHip }
        // Looks up the ankle in RightFoot with SidedAnkleLocation.Ankle. Any result other than
        // RightAnkle throws ClassCastException on first read.
        override val ankle: RightAnkle by lazy { terminalPart.at(SidedAnkleLocation.Ankle) as RightAnkle }
    }

    // Mirror of RightLeg on the left segments and foot; its casts expect LeftHip and LeftAnkle.
    object LeftLeg : Limb(
        symmetry = Symmetry.Left,
        upperPart = LeftUpperLeg,
        middlePart = LeftLowerLeg,
        terminalPart = LeftFoot,
        bodyPartType = BodyPartType.Leg,
    ), Leg {
        override val hip: LeftHip by lazy { upperPart.joint as LeftHip }
        override val ankle: LeftAnkle by lazy { terminalPart.at(SidedAnkleLocation.Ankle) as LeftAnkle }
    }

    // Ankle, heel and big toe. The ankle is the same object RightLowerLeg holds as otherJoint,
    // which links the foot and the lower leg inside RightLeg.
    object RightFoot : SimpleBodyPart(
        symmetry = Symmetry.Right,
        parts = arrayOf(RightAnkle, RightHeel, RightBigToe),
        bodyPartType = BodyPartType.Foot,
    )

    object LeftFoot : SimpleBodyPart(
        symmetry = Symmetry.Left,
        parts = arrayOf(LeftAnkle, LeftHeel, LeftBigToe),
        bodyPartType = BodyPartType.Foot,
    )

    // Typed leaf with no parts that is not a key point. Unlike RightHeel, it is not a child of
    // RightFoot.
    object RightFootFullHeel : SimpleBodyPart(
        symmetry = Symmetry.Right,
        bodyPartType = BodyPartType.FullHeel,
    )

    object LeftFootFullHeel : SimpleBodyPart(
        symmetry = Symmetry.Left,
        bodyPartType = BodyPartType.FullHeel,
    )

    object RightAnkle : KeyPointJoint(Symmetry.Right, BodyPartType.Ankle)

    object LeftAnkle : KeyPointJoint(Symmetry.Left, BodyPartType.Ankle)

    object RightBigToe : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.BigToe)

    object LeftBigToe : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.BigToe)

    object RightHeel : SimpleKeyPoint(Symmetry.Right, bodyPartType = BodyPartType.Heel)

    object LeftHeel : SimpleKeyPoint(Symmetry.Left, bodyPartType = BodyPartType.Heel)

    // Runs from knee to ankle. Together with RightUpperLeg (hip to knee), the shared RightKnee
    // becomes RightLeg's middleJoint and RightHip becomes its baseJoint.
    object RightLowerLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Right,
        joint = RightKnee,
        otherJoint = RightAnkle,
        bodyPartType = BodyPartType.LowerLeg
    )

    object LeftLowerLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Left,
        joint = LeftKnee,
        otherJoint = LeftAnkle,
        bodyPartType = BodyPartType.LowerLeg
    )

    object RightUpperLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Right,
        joint = RightHip,
        otherJoint = RightKnee,
        bodyPartType = BodyPartType.UpperLeg
    )

    object LeftUpperLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Left,
        joint = LeftHip,
        otherJoint = LeftKnee,
        bodyPartType = BodyPartType.UpperLeg
    )

    // Each sided hip joint is a child of both the central Hip and the torso half on its side.
    object RightHip : KeyPointJoint(Symmetry.Right, BodyPartType.Hip)

    object LeftHip : KeyPointJoint(Symmetry.Left, BodyPartType.Hip)


    object RightKnee : KeyPointJoint(Symmetry.Right, BodyPartType.Knee)

    object LeftKnee : KeyPointJoint(Symmetry.Left, BodyPartType.Knee)


    /**
     * Represents a generic, *named* body part key point that is not 100% counted
     * as a human body part.
     */
    object GenericBodyPartKeyPoint : SimpleKeyPoint(bodyPartType = BodyPartType.GenericBodyPartKeyPoint)


    // Any
    object AnyArm : Limb(
        symmetry = Symmetry.Unknown,
        upperPart = AnyUpperArm,
        middlePart = AnyLowerArm,
        terminalPart = AnyHand,
        bodyPartType = BodyPartType.Arm,
    ), Arm {
        // Same lazy cast as the sided arms, here expecting AnyShoulder from AnyUpperArm.
        override val shoulder: AnyShoulder by lazy { upperPart.joint as AnyShoulder }
        // Expects at(SidedWristLocation.Middle) on AnyHand to return AnyWrist; otherwise the first
        // read throws ClassCastException.
        override val wrist: AnyWrist by lazy { terminalPart.at(SidedWristLocation.Middle) as AnyWrist }
    }

    object AnyUpperArm : TwoJointedBodyPart(
        symmetry = Symmetry.Unknown,
        joint = AnyShoulder,
        otherJoint = AnyElbow,
        bodyPartType = BodyPartType.UpperArm
    )

    object AnyLowerArm : TwoJointedBodyPart(
        symmetry = Symmetry.Unknown,
        joint = AnyElbow,
        otherJoint = AnyWrist,
        bodyPartType = BodyPartType.LowerArm
    )

    object AnyElbow : KeyPointJoint(Symmetry.Unknown, BodyPartType.Elbow)

    object AnyShoulder : KeyPointJoint(Symmetry.Unknown, BodyPartType.Shoulder)

    // Its parts are AnyWrist and AnyMiddleHand plus the five entries of BodyParts.AnyBaseKnuckles,
    // giving 2 + 5 = 7 parts, the same layout as LeftHand and RightHand. Building this object
    // reads a top-level BodyParts value, which triggers BodyParts' own initialization first.
    object AnyHand : SimpleBodyPart(
        symmetry = Symmetry.Unknown,
        parts = arrayOf(
            AnyWrist,
            AnyMiddleHand,
        ) + BodyParts.AnyBaseKnuckles,
        bodyPartType = BodyPartType.Hand,
    )

    object AnyMiddleHand
        : SimpleBodyPart(Symmetry.Unknown, bodyPartType = BodyPartType.MiddleHand)

    object AnyWristThumbJoint : KeyPointJoint(Symmetry.Unknown, BodyPartType.WristThumbJoint)

    object AnyWrist : KeyPointJoint(Symmetry.Unknown, BodyPartType.Wrist)

    object AnyThumbTip : SimpleKeyPoint(Symmetry.Unknown, bodyPartType = BodyPartType.ThumbTip)

    object AnyThumbUpperKnuckle : KeyPointJoint(Symmetry.Unknown, BodyPartType.ThumbUpperKnuckle)

    object AnyThumbBaseKnuckle : KeyPointJoint(Symmetry.Unknown, BodyPartType.ThumbBaseKnuckle)

    object AnyIndexFingerTip : SimpleKeyPoint(Symmetry.Unknown, bodyPartType = BodyPartType.IndexFingerTip)

    object AnyIndexFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.IndexFingerMiddleKnuckle)

    object AnyIndexFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.IndexFingerUpperKnuckle)

    object AnyIndexFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.IndexFingerBaseKnuckle)

    object AnyMiddleFingerTip : SimpleKeyPoint(Symmetry.Unknown, bodyPartType = BodyPartType.MiddleFingerTip)

    object AnyMiddleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.MiddleFingerMiddleKnuckle)

    object AnyMiddleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.MiddleFingerUpperKnuckle)

    object AnyMiddleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.MiddleFingerBaseKnuckle)

    object AnyRingFingerTip : SimpleKeyPoint(Symmetry.Unknown, bodyPartType = BodyPartType.RingFingerTip)

    object AnyRingFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.RingFingerMiddleKnuckle)

    object AnyRingFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.RingFingerUpperKnuckle)

    object AnyRingFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.RingFingerBaseKnuckle)

    object AnyLittleFingerTip : SimpleKeyPoint(Symmetry.Unknown, bodyPartType = BodyPartType.LittleFingerTip)

    object AnyLittleFingerMiddleKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.LittleFingerMiddleKnuckle)

    object AnyLittleFingerUpperKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.LittleFingerUpperKnuckle)

    object AnyLittleFingerBaseKnuckle
        : KeyPointJoint(Symmetry.Unknown, BodyPartType.LittleFingerBaseKnuckle)


    // Implements only Limb, so callers get the segments and the Limb joint fields; there is no hip
    // or ankle property on this object.
    object AnyLeg : Limb(
        symmetry = Symmetry.Unknown,
        upperPart = AnyUpperLeg,
        middlePart = AnyLowerLeg,
        terminalPart = AnyFoot,
        bodyPartType = BodyPartType.Leg,
    )

    object AnyUpperLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Unknown,
        joint = AnyHip,
        otherJoint = AnyKnee,
        bodyPartType = BodyPartType.UpperLeg
    )

    object AnyLowerLeg : TwoJointedBodyPart(
        symmetry = Symmetry.Unknown,
        joint = AnyKnee,
        otherJoint = AnyAnkle,
        bodyPartType = BodyPartType.LowerLeg
    )

    object AnyFoot : SimpleBodyPart(
        symmetry = Symmetry.Unknown,
        parts = arrayOf(AnyAnkle, AnyHeel, AnyBigToe),
        bodyPartType = BodyPartType.Foot,
    )

    object AnyBigToe : SimpleBodyPart(Symmetry.Unknown, bodyPartType = BodyPartType.BigToe)

    object AnyHeel : SimpleBodyPart(Symmetry.Unknown, bodyPartType = BodyPartType.Heel)

    object AnyAnkle : KeyPointJoint(Symmetry.Unknown, BodyPartType.Ankle)

    object AnyHip : KeyPointJoint(Symmetry.Unknown, BodyPartType.Hip)

    object AnyKnee : KeyPointJoint(Symmetry.Unknown, BodyPartType.Knee)

    // Sealed, so its implementors are limited to this package and module: here RightArm, LeftArm
    // and AnyArm, each of which narrows shoulder and wrist to its own joint type.
    sealed interface Arm {

        val shoulder: KeyPointJoint

        val wrist: KeyPointJoint
    }

    // Implemented here by RightLeg and LeftLeg, which narrow hip and ankle to their sided joints
    // in the same way.
    sealed interface Leg {

        val hip: KeyPointJoint

        val ankle: KeyPointJoint
    }

    // This nested KeyPoint extends the package-level KeyPoint of the same name. Inside BodyParts
    // the short name means the nested one, which is why the parent is written fully qualified.
    @Serializable(with = BodyPartSerializer::class)
    sealed interface KeyPoint : BodyPart, com.rennorel.engine.analytics.pose.semantic.KeyPoint {

        /**
         * Falls back from optionalName to the class's simple name, and only then to toString().
         * For example, RightWrist, built with no name, reports "RightWrist", which is also the
         * string BodyPartSerializer writes for it.
         */
        override val name: String
            get() = optionalName ?: this::class.simpleName ?: toString()

        /**
         * Redeclared so that mirroring a KeyPoint returns a KeyPoint; SimpleKeyPoint and
         * KeyPointJoint narrow it further.
         */
        override val oppositeOrSame: KeyPoint
    }

    // parts is a vararg in second position, so bodyPartType and name after it can only be passed
    // by name, as every object above does. bodyPartType has no default and must be a
    // BodyPartAndKeyPointType.
    @Serializable(with = BodyPartSerializer::class)
    sealed class SimpleKeyPoint(
        symmetry: Symmetry = Symmetry.Unknown,
        vararg parts: SimpleBodyPart,
        name: String? = null,
        bodyPartType: BodyPartType.BodyPartAndKeyPointType,
    ) : SimpleBodyPart(
        symmetry = symmetry,
        parts = parts,
        bodyPartType = bodyPartType,
        name = name,
    ), KeyPoint {

        /**
         * Picks KeyPoint's getter over the one inherited through SimpleBodyPart, so the
         * optionalName-then-class-name fallback applies.
         */
        override val name: String
            get() = super<KeyPoint>.name

        /**
         * Kept as the narrower BodyPartAndKeyPointType, so code holding a SimpleKeyPoint can read
         * its type without a cast.
         */
        override val type: BodyPartType.BodyPartAndKeyPointType = bodyPartType

        override val oppositeOrSame: SimpleKeyPoint
            get() {
                val oppositeOrSame = super.oppositeOrSame
                // Whatever part the inherited mirror lookup returns for a SimpleKeyPoint must
                // itself be a SimpleKeyPoint; otherwise require throws IllegalArgumentException
                // with this message.
                require(oppositeOrSame is SimpleKeyPoint) {
                    "oppositeOrSame of SimpleKeyPoint $name is not a SimpleKeyPoint"
                }
                // require smart-casts the value, so it returns as SimpleKeyPoint without an
                // explicit cast.
                return oppositeOrSame
            }
    }

    // Unlike KeyPointJoint, bodyPartType here is optional and defaults to null, and a Joint is not
    // a KeyPoint by itself. Every joint object in BodyParts goes through KeyPointJoint.
    @Serializable(with = BodyPartSerializer::class)
    sealed class Joint(
        symmetry: Symmetry = Symmetry.Unknown,
        bodyPartType: BodyPartType.BodyPartAndKeyPointType? = null,
        name: String? = null,
    ) : SimpleBodyPart(symmetry = symmetry, bodyPartType = bodyPartType, name = name)

    // Every sided and Any* joint object above is one of these, and
    // TwoJointedBodyPart.oppositeJointOf compares these singletons by identity.
    @Serializable(with = BodyPartSerializer::class)
    sealed class KeyPointJoint(
        symmetry: Symmetry = Symmetry.Unknown,
        bodyPartType: BodyPartType.BodyPartAndKeyPointType,
        name: String? = null,
    ) : Joint(symmetry, bodyPartType, name), KeyPoint {

        /**
         * Makes the same explicit choice of KeyPoint's name getter as SimpleKeyPoint does.
         */
        override val name: String
            get() = super<KeyPoint>.name

        /**
         * Exposed as KeyPointType, rather than the narrower BodyPartAndKeyPointType that
         * SimpleKeyPoint exposes.
         */
        override val type: KeyPointType = bodyPartType

        override val oppositeOrSame: KeyPointJoint
            get() {
                val oppositeOrSame = super.oppositeOrSame
                // Throws IllegalArgumentException when the mirrored part is not a KeyPointJoint,
                // so mirroring a joint never hands back a plain point.
                require(oppositeOrSame is KeyPointJoint) {
                    "oppositeOrSame of KeyPointJoint $name is not a KeyPointJoint"
                }
                return oppositeOrSame
            }
    }

    /*
    A limb made of an upper part, a middle part and a terminal part.
    The middle and lower joints are the joints shared between consecutive parts,
    the base joint is the other end of the upper part.
     */
    @Serializable(with = BodyPartSerializer::class)
    sealed class Limb(
        symmetry: Symmetry = Symmetry.Unknown,
        val upperPart: TwoJointedBodyPart,
        val middlePart: TwoJointedBodyPart,
        val terminalPart: SimpleBodyPart,
        bodyPartType: BodyPartType,
        name: String? = null,
    ) : SimpleBodyPart(
        symmetry = symmetry,
        parts = arrayOf(upperPart, middlePart, terminalPart),
        bodyPartType = bodyPartType,
        name = name,
    ) {
        /**
         * For RightArm, RightUpperArm holds RightShoulder and RightElbow while RightLowerArm holds
         * RightElbow and RightWrist, so the joint they share is RightElbow. The lower pair,
         * RightLowerArm and RightHand, share only RightWrist, the hand's first part.
         */
        val commonUpperJoint: KeyPointJoint = upperPart.commonJoint(middlePart)
        val commonLowerJoint: KeyPointJoint = middlePart.commonJoint(terminalPart)

        /**
         * Must stay below commonUpperJoint, because property initializers run in declaration order
         * and reading it earlier would pass null. For RightArm, oppositeJointOf(RightElbow) sees
         * that RightElbow is not RightUpperArm.joint and returns RightShoulder.
         */
        val baseJoint: KeyPoint = upperPart.oppositeJointOf(commonUpperJoint)
        /**
         * middleJoint and lowerJoint are the two shared joints again, under names based on their
         * position along the limb.
         */
        val middleJoint: KeyPointJoint = commonUpperJoint
        val lowerJoint: KeyPointJoint = commonLowerJoint
    }

    /*
    A body part spanned by two joints, e.g. the upper arm between shoulder and elbow.
     */
    @Serializable(with = BodyPartSerializer::class)
    sealed class TwoJointedBodyPart(
        symmetry: Symmetry = Symmetry.Unknown,
        val joint: KeyPointJoint,
        val otherJoint: KeyPointJoint,
        bodyPartType: BodyPartType? = null,
        name: String? = null,
    ) : SimpleBodyPart(
        symmetry,
        parts = arrayOf(joint, otherJoint), // DO NOT REORDER!! joint and otherJoint must be first and second
        bodyPartType = bodyPartType,
        name = name,
    ) {

        /**
         * Compares by identity: it returns otherJoint only when given exactly this.joint, and
         * this.joint for anything else, including a joint the part does not hold. For example,
         * RightUpperArm.oppositeJointOf(RightKnee) gives RightShoulder.
         */
        fun oppositeJointOf(joint: Joint): KeyPointJoint {
            return if (joint === this.joint) {
                otherJoint
            } else {
                this.joint
            }
        }
    }
}
