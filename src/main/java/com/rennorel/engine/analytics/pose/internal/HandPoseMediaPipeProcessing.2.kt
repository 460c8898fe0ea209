package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4

// Mirrors the z axis around the plane at the given depth.
fun invertHandDepthTransformation(depth: Float): Float4x4 =
    Float4x4.identity.translate(0f,0f,depth) * Float4x4.diag(make_float4(1f, 1f, -1f, 1f)) *
        Float4x4.identity.translate(0f,0f,-depth)

/**
 * Estimates the size of one hand from its wrist and finger landmarks. It returns null as soon as
 * any of the 20 landmarks it needs is absent from landmarkDefinitionToIndex, so a partial hand
 * yields no size at all. It throws IllegalArgumentException if the transform is not identity or
 * the channel format has fewer than three channels. objectIdx must be below the number of objects
 * held in storage, because it is used directly in offsets.
 */
fun handSizeCalculation(landmarks: Landmarks, objectIdx: Int): Float?
{
    // landmarks are expected to already have their transformation applied.
    require(landmarks.transform == Float4x4.identity) { "the transformation of this Landmarks object must be applied" }

    // Flag 0x20: the object header carries the handedness of each object.
    var lmDef: LandmarkDefinition = LandmarkDefinition.UnknownWrist
    // With bit 0x20 clear, lmDef stays the Unknown variant and no handedness is read. The mask
    // keeps only that bit, so comparing with 32 tests that it is set.
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        // The stored float is decoded and truncated to an ordinal of Handedness. A value outside
        // entries throws IndexOutOfBoundsException.
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        // Handedness is removed only when the object's handedness is UNKNOWN or equals the one
        // lmDef already carries. Otherwise lmDef is looked up unchanged.
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    // Coordinates are read straight from storage with no transform applied, which is why an
    // identity transform is required at the top. A definition missing from the map makes this
    // null, and the check below then ends the whole calculation.
    var wrist: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        // The offset is the object's block plus the landmark within it. With landmarkOffset 10,
        // landmarkObjectStride 63, objectIdx 1, index 4 and landmarkStride 3, i = 10 + 63 + 12 =
        // 85, and x, y, z come from 85, 86 and 87. Only the first three channels are read, and any
        // further channels are skipped.
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    // After this check wrist is smart-cast to non-null, which the distance calls further down rely
    // on.
    if (wrist == null) { return null }

    // Handedness resolution is repeated for every landmark because the test depends on that
    // definition's own handedness, not only on the object's. Each block assigns lmDef before
    // reading it, so no value carries over from the previous landmark.
    lmDef = LandmarkDefinition.UnknownLittleFingerBaseKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var collBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (collBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerMiddleKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var collMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (collMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerUpperKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var collUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (collUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerTip
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var collTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (collTip == null) { return null }

    // The palm distance is the straight span from the wrist to the base knuckle. The finger length
    // sums its three segments, so it follows a bent finger rather than the straight base-to-tip
    // line. Segments of 0.03, 0.02 and 0.02 give 0.07 even when the tip lies closer to the base.
    val collPalmDist = wrist.distance(collBase)
    val collLen = collBase.distance(collMiddle)+collMiddle.distance(collUpper)+collUpper.distance(collTip)


    lmDef = LandmarkDefinition.UnknownRingFingerBaseKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerMiddleKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerUpperKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerTip
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringTip == null) { return null }

    // This is the same palm-distance and segment-sum scheme as for the little finger, applied to
    // the ring finger.
    val ringPalmDist = wrist.distance(ringBase)
    val ringLen = ringBase.distance(ringMiddle)+ringMiddle.distance(ringUpper)+ringUpper.distance(ringTip)


    lmDef = LandmarkDefinition.UnknownMiddleFingerBaseKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerMiddleKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerUpperKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerTip
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midTip == null) { return null }

    // Same scheme for the middle finger. Its length is divided by the largest length divisor of
    // the five below.
    val midPalmDist = wrist.distance(midBase)
    val midLen = midBase.distance(midMiddle)+midMiddle.distance(midUpper)+midUpper.distance(midTip)


    lmDef = LandmarkDefinition.UnknownIndexFingerBaseKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerMiddleKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerUpperKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerTip
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexTip == null) { return null }

    // Same scheme for the index finger. Its values feed both the index length estimate and the
    // index wrist-to-tip estimate.
    val indexPalmDist = wrist.distance(indexBase)
    val indexLen = indexBase.distance(indexMiddle)+indexMiddle.distance(indexUpper)+indexUpper.distance(indexTip)


    lmDef = LandmarkDefinition.UnknownThumbBaseKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownThumbUpperKnuckle
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownThumbTip
    if ((landmarks.metadata.flags and 0x20L) == 32L)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbTip == null) { return null }

    // The thumb's palm distance still starts at the wrist. Only its length differs from the other
    // fingers, because it has one fewer segment.
    val thumbPalmDist = wrist.distance(thumbBase)
    // The thumb has no middle knuckle here, so its length is two segments, base to upper knuckle
    // to tip, while the other fingers use three.
    val thumbLen = thumbBase.distance(thumbUpper)+thumbUpper.distance(thumbTip)


    // Each finger length is divided by its own fixed divisor so that all five become estimates of
    // the same quantity. With indexLen = 0.0774, the index estimate is 0.0774 / 0.3870 = 0.2.
    // Results stay in the units of the stored coordinates.
    val fingersLen = listOf(
        thumbLen/0.3705f,
        indexLen/0.3870f,
        midLen/0.4305f,
        ringLen/0.4040f,
        collLen/0.3285f
    )

    // Ten estimates feed the result: five from finger length alone and five from the wrist-to-tip
    // path. Sorting ascending and keeping the last two means only the two largest count, and their
    // average is then raised by 5%. For example, if the two largest are 0.21 and 0.19, the result
    // is 0.20 × 1.05 = 0.21. Lowering any of the other eight estimates leaves the result
    // unchanged.
    val fingersDepDist = listOf(
        (thumbPalmDist+thumbLen)/0.703f,
        (indexPalmDist+indexLen)/0.9475f,
        (midPalmDist+midLen)/0.9950f,
        (ringPalmDist+ringLen)/0.9430f,
        (collPalmDist+collLen)/0.8145f
    )

    // average of the two largest size estimates
    return (fingersLen + fingersDepDist).sorted().takeLast(2).average().toFloat() * 1.05f
}
