/*
 * Lists the kinds of body part as singleton objects, each tagged with a typeName string. Side is
 * not part of the kind, since BodyParts gives left, right and unsided parts the same object
 * (LeftEye and RightEye both use Eye) and tells them apart only by Symmetry. Kinds that can be
 * tracked as single points extend the nested BodyPartAndKeyPointType, which also implements
 * KeyPointType. The rest, such as Arm, Hand, Torso, Abdomen and FullHeel, are plain BodyPartType.
 * The key-point classes in BodyParts require a BodyPartAndKeyPointType, so moving a kind between
 * the two bases changes which part classes may use it.
 */
package com.rennorel.engine.analytics.pose.semantic

sealed class BodyPartType(
    val typeName: String,
) {

    object Ear : BodyPartAndKeyPointType("Ear")

    object Arm : BodyPartType("Arm")

    object UpperArm : BodyPartType("UpperArm")

    object LowerArm : BodyPartType("LowerArm")

    object Hand : BodyPartType("Hand")

    object Shoulder : BodyPartAndKeyPointType("Shoulder")

    object Wrist : BodyPartAndKeyPointType("Wrist")

    object Elbow : BodyPartAndKeyPointType("Elbow")

    object Torso : BodyPartType("Torso")

    object UpperBack : BodyPartAndKeyPointType("UpperBack")

    object LowerBack : BodyPartAndKeyPointType("LowerBack")

    object Back : BodyPartAndKeyPointType("Back")

    object Chest : BodyPartAndKeyPointType("Chest")

    object Abdomen : BodyPartType("Abdomen")

    object Hip : BodyPartAndKeyPointType("Hip")

    object Leg : BodyPartType("Leg")

    object UpperLeg : BodyPartType("UpperLeg")

    object LowerLeg : BodyPartType("LowerLeg")

    object Knee : BodyPartAndKeyPointType("Knee")

    object Ankle : BodyPartAndKeyPointType("Ankle")

    object Foot : BodyPartType("Foot")

    object BigToe : BodyPartAndKeyPointType("BigToe")

    object Heel : BodyPartAndKeyPointType("Heel")

    object FullHeel : BodyPartType("FullHeel")

    object Neck : BodyPartAndKeyPointType("Neck")

    object Head : BodyPartAndKeyPointType("Head")

    object Eye : BodyPartAndKeyPointType("Eye")

    object InnerEye : BodyPartAndKeyPointType("InnerEye")

    object OuterEye : BodyPartAndKeyPointType("OuterEye")

    object Nose : BodyPartAndKeyPointType("Nose")

    object Mouth : BodyPartAndKeyPointType("Mouth")

    object MouthCorner : BodyPartAndKeyPointType("MouthCorner")

    object MiddleHand : BodyPartType("MiddleHand")

    object HandPalmTriangle : BodyPartType("HandPalmTriangle")

    /**
     * From here on the typeName strings differ from the object names, for example WristThumbJoint
     * carries "ThumbCMC", so any lookup by typeName has to use the string and not the object name.
     */
    object WristThumbJoint : BodyPartAndKeyPointType("ThumbCMC")

    object ThumbBaseKnuckle : BodyPartAndKeyPointType("ThumbMP")

    object ThumbUpperKnuckle : BodyPartAndKeyPointType("ThumbIP")

    object ThumbTip : BodyPartAndKeyPointType("ThumbTIP")

    object IndexFingerBaseKnuckle : BodyPartAndKeyPointType("IndexMCP")

    object IndexFingerMiddleKnuckle : BodyPartAndKeyPointType("IndexPIP")

    object IndexFingerUpperKnuckle : BodyPartAndKeyPointType("IndexDIP")

    object IndexFingerTip : BodyPartAndKeyPointType("IndexTIP")

    object MiddleFingerBaseKnuckle : BodyPartAndKeyPointType("MiddleMCP")

    object MiddleFingerMiddleKnuckle : BodyPartAndKeyPointType("MiddlePIP")

    object MiddleFingerUpperKnuckle : BodyPartAndKeyPointType("MiddleDIP")

    object MiddleFingerTip : BodyPartAndKeyPointType("MiddleTIP")

    object RingFingerBaseKnuckle : BodyPartAndKeyPointType("RingMCP")

    object RingFingerMiddleKnuckle : BodyPartAndKeyPointType("RingPIP")

    object RingFingerUpperKnuckle : BodyPartAndKeyPointType("RingDIP")

    object RingFingerTip : BodyPartAndKeyPointType("RingTIP")

    object LittleFingerBaseKnuckle : BodyPartAndKeyPointType("LittleMCP")

    object LittleFingerMiddleKnuckle : BodyPartAndKeyPointType("LittlePIP")

    object LittleFingerUpperKnuckle : BodyPartAndKeyPointType("LittleDIP")

    object LittleFingerTip : BodyPartAndKeyPointType("LittleTIP")

    /**
     * Kind used by BodyParts.GenericBodyPartKeyPoint, which is built with SimpleKeyPoint's default
     * Unknown symmetry.
     */
    object GenericBodyPartKeyPoint : BodyPartAndKeyPointType("GenericBodyPartKeyPoint")

    /**
     * Sealed and nested, so its subclasses are limited to this package and module; typeName is
     * passed straight through to BodyPartType unchanged.
     */
    sealed class BodyPartAndKeyPointType(typeName: String) :
        BodyPartType(typeName), KeyPointType
}
