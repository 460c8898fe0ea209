/*
 * Builds a lookup of body-part key points once, when the object is first used, and answers queries
 * against it. The init block feeds a fixed list through register, which indexes each key point
 * twice: by its type's typeName plus symmetry, and by its own name. The lookups read these two
 * maps. Those returning KeyPoint throw IllegalArgumentException on a miss, while the two-argument
 * operator get returns null instead. Only register writes to the maps, so their contents are fixed
 * after initialization. The three arrays at the end are separate fixed-order lists of registered
 * body parts.
 */
package com.rennorel.engine.analytics.pose.semantic

/**
 * Registry of all available [KeyPoint]s.
 */
object KeyPointRegistry {

    /**
     * Keyed by the typeName string rather than the KeyPointType itself, so two types sharing a
     * typeName count as the same type here. A left and a right variant can share a typeName as
     * long as their symmetries differ.
     */
    private val keyPointMap = mutableMapOf<Pair<String, Symmetry>, KeyPoint>()

    /**
     * Second index by KeyPoint.name, read by get(name). Names must be unique across all registered
     * key points, independently of type and symmetry.
     */
    private val keyPointByName = mutableMapOf<String, KeyPoint>()

    init {
        // Registration follows the listed order. A duplicate type-and-symmetry pair or name
        // anywhere in this list makes require throw during object initialization, so the registry
        // cannot be loaded at all. A body part left out of this list fails every lookup, or gets
        // null from the nullable get.
        listOf(
            BodyParts.Nose,
            BodyParts.LeftOuterEye,
            BodyParts.LeftEye,
            BodyParts.LeftInnerEye,
            BodyParts.RightInnerEye,
            BodyParts.RightEye,
            BodyParts.RightOuterEye,
            BodyParts.LeftEar,
            BodyParts.RightEar,
            BodyParts.LeftMouthCorner,
            BodyParts.Mouth,
            BodyParts.RightMouthCorner,
            BodyParts.Head,
            BodyParts.LeftShoulder,
            BodyParts.RightShoulder,
            BodyParts.LeftElbow,
            BodyParts.RightElbow,
            BodyParts.LeftWrist,
            BodyParts.RightWrist,
            BodyParts.LeftChest,
            BodyParts.RightChest,
            BodyParts.LeftHip,
            BodyParts.RightHip,
            BodyParts.LeftKnee,
            BodyParts.RightKnee,
            BodyParts.LeftAnkle,
            BodyParts.RightAnkle,
            BodyParts.UpperBack,
            BodyParts.LowerBack,
            BodyParts.Back,
            BodyParts.Neck,
            BodyParts.LeftHeel,
            BodyParts.RightHeel,
            BodyParts.LeftBigToe,
            BodyParts.RightBigToe,
            BodyParts.AnyWrist,
            BodyParts.AnyThumbTip,
            BodyParts.AnyThumbUpperKnuckle,
            BodyParts.AnyThumbBaseKnuckle,
            BodyParts.AnyWristThumbJoint,
            BodyParts.AnyIndexFingerTip,
            BodyParts.AnyIndexFingerUpperKnuckle,
            BodyParts.AnyIndexFingerMiddleKnuckle,
            BodyParts.AnyIndexFingerBaseKnuckle,
            BodyParts.AnyMiddleFingerTip,
            BodyParts.AnyMiddleFingerUpperKnuckle,
            BodyParts.AnyMiddleFingerMiddleKnuckle,
            BodyParts.AnyMiddleFingerBaseKnuckle,
            BodyParts.AnyRingFingerTip,
            BodyParts.AnyRingFingerUpperKnuckle,
            BodyParts.AnyRingFingerMiddleKnuckle,
            BodyParts.AnyRingFingerBaseKnuckle,
            BodyParts.AnyLittleFingerTip,
            BodyParts.AnyLittleFingerUpperKnuckle,
            BodyParts.AnyLittleFingerMiddleKnuckle,
            BodyParts.AnyLittleFingerBaseKnuckle,
            BodyParts.LeftThumbTip,
            BodyParts.LeftThumbUpperKnuckle,
            BodyParts.LeftThumbBaseKnuckle,
            BodyParts.LeftWristThumbJoint,
            BodyParts.LeftIndexFingerTip,
            BodyParts.LeftIndexFingerUpperKnuckle,
            BodyParts.LeftIndexFingerMiddleKnuckle,
            BodyParts.LeftIndexFingerBaseKnuckle,
            BodyParts.LeftMiddleFingerTip,
            BodyParts.LeftMiddleFingerUpperKnuckle,
            BodyParts.LeftMiddleFingerMiddleKnuckle,
            BodyParts.LeftMiddleFingerBaseKnuckle,
            BodyParts.LeftRingFingerTip,
            BodyParts.LeftRingFingerUpperKnuckle,
            BodyParts.LeftRingFingerMiddleKnuckle,
            BodyParts.LeftRingFingerBaseKnuckle,
            BodyParts.LeftLittleFingerTip,
            BodyParts.LeftLittleFingerUpperKnuckle,
            BodyParts.LeftLittleFingerMiddleKnuckle,
            BodyParts.LeftLittleFingerBaseKnuckle,
            BodyParts.RightThumbTip,
            BodyParts.RightThumbUpperKnuckle,
            BodyParts.RightThumbBaseKnuckle,
            BodyParts.RightWristThumbJoint,
            BodyParts.RightIndexFingerTip,
            BodyParts.RightIndexFingerUpperKnuckle,
            BodyParts.RightIndexFingerMiddleKnuckle,
            BodyParts.RightIndexFingerBaseKnuckle,
            BodyParts.RightMiddleFingerTip,
            BodyParts.RightMiddleFingerUpperKnuckle,
            BodyParts.RightMiddleFingerMiddleKnuckle,
            BodyParts.RightMiddleFingerBaseKnuckle,
            BodyParts.RightRingFingerTip,
            BodyParts.RightRingFingerUpperKnuckle,
            BodyParts.RightRingFingerMiddleKnuckle,
            BodyParts.RightRingFingerBaseKnuckle,
            BodyParts.RightLittleFingerTip,
            BodyParts.RightLittleFingerUpperKnuckle,
            BodyParts.RightLittleFingerMiddleKnuckle,
            BodyParts.RightLittleFingerBaseKnuckle,

            BodyParts.GenericBodyPartKeyPoint
        ).forEach(::register)
    }

    private fun register(keyPoint: KeyPoint) {
        // The pair compares by value, so two key points collide only when both the typeName string
        // and the Symmetry match.
        val keyPointTypeAndSymmetry = keyPoint.type.typeName to keyPoint.symmetry
        val name = keyPoint.name
        // The message reads the already-registered entry from the map, so the error names both
        // clashing key points.
        require(keyPointTypeAndSymmetry !in keyPointMap) {
            "Duplicate key point type '$name'. Trying to re-register key point type with '${keyPointMap[keyPointTypeAndSymmetry]}'. Combination of abstract key point type and symmetry must be unique"
        }
        keyPointMap[keyPointTypeAndSymmetry] = keyPoint
        // Name uniqueness is enforced separately from the type-and-symmetry check, so every entry
        // must pass both.
        require(name !in keyPointByName) { "Cannot register Key Point Type $name by name" }
        keyPointByName[name] = keyPoint
    }

    /**
     * Get [KeyPoint] of the same [KeyPointType] and given [symmetry] as given [keyPoint]
     */
    fun getWithProvidedSymmetry(symmetry: Symmetry, keyPoint: KeyPoint): KeyPoint =
        requireNotNull(keyPointMap[keyPoint.type.typeName to symmetry]) {
            "Unable to find a KeyPoint of same type '${keyPoint.type} as KeyPoint '${keyPoint.name}' and symmetry '$symmetry'"
        }

    /**
     * Central key points fall back to key points of [Symmetry.Unknown] with the same type name.
     */
    fun get(symmetry: Symmetry, typeName: String): KeyPoint =
        keyPointMap[typeName to symmetry]
        ?: (if (symmetry == Symmetry.Central) keyPointMap[typeName to Symmetry.Unknown] else null)
        ?: throw IllegalArgumentException("Could not find any KeyPoint with symmetry '$symmetry' and type '$typeName'")

    /**
     * Get [KeyPoint] by providing name to it.
     */
    operator fun get(name: String): KeyPoint = requireNotNull(keyPointByName[name]) { "Could not find any KeyPoint with name '$name'" }

    /**
     * Unlike get(symmetry, typeName), this overload has no Central-to-Unknown fallback and returns
     * null on a miss instead of throwing. For example, Central with a type registered only under
     * Unknown yields null here but a KeyPoint from the string overload.
     */
    operator fun get(symmetry: Symmetry, type: KeyPointType): KeyPoint? = keyPointMap[type.typeName to symmetry]

    /**
     * Returns the map's values view rather than a snapshot. Since mutableMapOf keeps insertion
     * order, iteration follows the order of the init list.
     */
    fun getAll(): Collection<KeyPoint> = keyPointMap.values

    /**
     * Array position is the index of each key point, so reordering entries changes which body part
     * an index maps to. This set holds Nose plus shoulders, elbows, wrists, hips, knees and
     * ankles, left before right.
     */
    internal val keyPoints13: Array<KeyPoint> = arrayOf(
        BodyParts.Nose,
        BodyParts.LeftShoulder,
        BodyParts.RightShoulder,
        BodyParts.LeftElbow,
        BodyParts.RightElbow,
        BodyParts.LeftWrist,
        BodyParts.RightWrist,
        BodyParts.LeftHip,
        BodyParts.RightHip,
        BodyParts.LeftKnee,
        BodyParts.RightKnee,
        BodyParts.LeftAnkle,
        BodyParts.RightAnkle
    )

    /**
     * Same layout as keyPoints13 with both eyes and both ears inserted after Nose, which shifts
     * every later entry by four. For example, LeftShoulder moves from index 1 to 5.
     */
    internal val keyPoints17: Array<KeyPoint> = arrayOf(
        BodyParts.Nose,
        BodyParts.LeftEye,
        BodyParts.RightEye,
        BodyParts.LeftEar,
        BodyParts.RightEar,
        BodyParts.LeftShoulder,
        BodyParts.RightShoulder,
        BodyParts.LeftElbow,
        BodyParts.RightElbow,
        BodyParts.LeftWrist,
        BodyParts.RightWrist,
        BodyParts.LeftHip,
        BodyParts.RightHip,
        BodyParts.LeftKnee,
        BodyParts.RightKnee,
        BodyParts.LeftAnkle,
        BodyParts.RightAnkle,
    )

    /**
     * The first 17 entries match keyPoints17 index for index. Indices 17 to 24 add heels, big
     * toes, and index and little finger base knuckles, each left before right.
     */
    internal val keyPoints25: Array<KeyPoint> = arrayOf(
        BodyParts.Nose,
        BodyParts.LeftEye,
        BodyParts.RightEye,
        BodyParts.LeftEar,
        BodyParts.RightEar,
        BodyParts.LeftShoulder,
        BodyParts.RightShoulder,
        BodyParts.LeftElbow,
        BodyParts.RightElbow,
        BodyParts.LeftWrist,
        BodyParts.RightWrist,
        BodyParts.LeftHip,
        BodyParts.RightHip,
        BodyParts.LeftKnee,
        BodyParts.RightKnee,
        BodyParts.LeftAnkle,
        BodyParts.RightAnkle,
        BodyParts.LeftHeel,
        BodyParts.RightHeel,
        BodyParts.LeftBigToe,
        BodyParts.RightBigToe,
        BodyParts.LeftIndexFingerBaseKnuckle,
        BodyParts.RightIndexFingerBaseKnuckle,
        BodyParts.LeftLittleFingerBaseKnuckle,
        BodyParts.RightLittleFingerBaseKnuckle,
    )
}
