package com.rennorel.engine.analytics.motion.utils

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.BodyPartKeyPointLine
import com.rennorel.engine.analytics.pose.semantic.BodyPlaneNormalVector
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Calculate the gradient of the input data wrt the input timestamps using a forward difference method.
 * If either input list has fewer than two elements, the empty array is returned.
 */
public fun diffFloat(timestamps: DoubleArray, data: FloatArray): FloatArray {
    // Fewer than two samples give no interval to differentiate, so the result is empty rather than
    // an error.
    if (min(timestamps.size, data.size) < 2) return FloatArray(size = 0)
    // The result is one shorter than the shorter input, and each entry belongs to the earlier
    // sample of its pair. For example, timestamps [0, 0.5, 1] and data [1, 2, 4] give [2, 4].
    val len = min(timestamps.size, data.size) - 1
    return FloatArray(size = len) { i ->
        (((data[i + 1] - data[i])) / ((timestamps[i + 1] -
                timestamps[i]).toFloat()))
    }
}

/**
 * Calculate the magnitude of the velocity from point position data.
 * All position data arrays have to use the same axes.
 */
public fun getVelocityMagnitude(
    timestamps: DoubleArray,
    positionProjections: List<FloatArray>
): FloatArray {
    // This is the length of the shortest projection. An empty projection list returns an empty
    // result immediately.
    val len = positionProjections
            .mapNotNull { it.size }.minOfOrNull { it } ?: return FloatArray(size = 0)
    if (len < 2 || timestamps.size < 2) {
        return FloatArray(size = 0)
    }
    val velocities = positionProjections.map { 
        diffFloat(timestamps, it)
    }
    // Each diffFloat result has min(its size, timestamps.size) - 1 entries, which is at least n,
    // so indexing every velocity array up to n is in range.
    val n = min(len, timestamps.size) - 1
    return FloatArray(n) { index ->
        val projections = velocities.map {
            it[index] * it[index]
        }
        // The squares are summed as Float before the square root. For example, per-axis velocities
        // (3, 4) give a magnitude of 5.
        sqrt(projections.sum().toDouble()).toFloat()
    }
}

/**
 * Calculate the difference (to - from) of two 3D vectors for each element of the iterable.
 * Elements for which either vector is null are skipped.
 */
public fun <E> vectorByNullable(
    from: (E) -> Float3?,
    to: (E) -> Float3?,
    iterable: Iterable<E>,
): Array<Float3> {
    val result = mutableListOf<Float3>()
    // Skipped elements are dropped, not padded, so the result can be shorter than the input and
    // its indices need not match input indices.
    iterable.forEach { element ->
        val difference = from(element)?.let { from -> to(element)?.minus(from) }

        difference?.let {
            result.add(difference)
        }
    }
    return result.toTypedArray()
}

/**
 * Calculate difference vectors between two body parts from an list of poses.
 *
 * Vectors are calculated as (to - from).
 * The vectors in the result are ordered like the input poses.
 */
public fun vectorBetweenBodyParts(
    bodyPartLine: BodyPartKeyPointLine,
    poses: Array<TimedLandmarks>,
    personId: PersonIdHandedness
): Array<Float3> = vectorByNullable(
    { pose: TimedLandmarks ->
        val objectIdx = requireNotNull(pose.personToObjectIdxMap[personId]) {
            "found no object mapping for person id $personId"
        }
        // The requireNotNull above throws for any pose without a mapping for personId, which
        // aborts the whole call instead of skipping that pose.
        val landmarks = pose.landmarks
        var definition = bodyPartLine.from.toLandmarkDefinition()
        // Drop the handedness of the definition if the object's handedness is unknown or matches it
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            // The stored float is converted to an index into Handedness entries, so a value
            // outside that range throws.
            val handedness = Handedness.Companion.entries[property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                        property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        // If this metadata has no index for the definition, the position stays null and the pose
        // is skipped.
        val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[definition]
        var position: Float3? = null
        if (landmarkIdx != null) {
            // Storage is laid out per object, then per landmark: x, y and z are at offset, offset
            // + 1 and offset + 2, and the score is at offset + 3. For example, with landmarkOffset
            // 0, landmarkObjectStride 100, landmarkStride 4, objectIdx 1 and landmarkIdx 2, the
            // offset is 108.
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * landmarkIdx
            // A landmark at the origin counts as missing, a score of -1 as invalid
            val isSet = !(landmarks.storage[offset] == 0f && landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f)
            // The score is read only when hasScore is true, so the require inside always passes on
            // this path.
            val isValid = isSet && (!landmarks.hasScore || run {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            })
            if (isValid) {
                // The raw coordinates are mapped through landmarks.transform before use, so
                // results are in the transform's output space.
                position = landmarks.transform.times(
                    make_float3(landmarks.storage[offset], landmarks.storage[offset + 1], landmarks.storage[offset + 2])
                )
            }
        }
        position
    },
    { pose: TimedLandmarks ->
        val objectIdx = requireNotNull(pose.personToObjectIdxMap[personId]) {
            "found no object mapping for person id $personId"
        }
        val landmarks = pose.landmarks
        // This is the same landmark lookup as for `from`, applied to bodyPartLine.to.
        var definition = bodyPartLine.to.toLandmarkDefinition()
        // Drop the handedness of the definition if the object's handedness is unknown or matches it
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.Companion.entries[property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                        property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[definition]
        var position: Float3? = null
        if (landmarkIdx != null) {
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * landmarkIdx
            // A landmark at the origin counts as missing, a score of -1 as invalid
            val isSet = !(landmarks.storage[offset] == 0f && landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f)
            val isValid = isSet && (!landmarks.hasScore || run {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            })
            if (isValid) {
                position = landmarks.transform.times(
                    make_float3(landmarks.storage[offset], landmarks.storage[offset + 1], landmarks.storage[offset + 2])
                )
            }
        }
        position
    },
    poses.asIterable()
)

/**
 * Computes one unit normal per element from three points. Elements missing any of the three points
 * are dropped, so the result can be shorter than the input. Later points are evaluated only when
 * the earlier ones are present.
 */
public fun <E> normalVectorByNullable(
    origin: (E) -> Float3?,
    pointA: (E) -> Float3?,
    pointB: (E) -> Float3?,
    iterable: Iterable<E>,
): Array<Float3> =
    iterable.mapNotNull { element ->
        origin(element)?.let { origin ->
            pointA(element)?.let { pointA ->
                pointB(element)?.let { pointB ->
                    val vectorOriginToA = pointA.minus(origin)
                    val vectorOriginToB = pointB.minus(origin)
                    // The operand order sets the orientation, so swapping pointA and pointB flips
                    // the sign of the normal.
                    vectorOriginToA.cross(vectorOriginToB).normalized()
                }
            }
        }
    }.toTypedArray()

/**
 * Calculate normal vector of a plane spanned by three points for a list of poses.
 *
 * Vectors are calculated according to the right hand rule:
 * ((pointA - origin) x (pointB - origin)).normalized
 * The vectors in the result are ordered like the input poses.
 */
public fun normalVectorOfBodyPlane(
    bodyPlane: BodyPlaneNormalVector,
    poses: Array<TimedLandmarks>,
    personId: PersonIdHandedness
): Array<Float3> = normalVectorByNullable(
    { pose: TimedLandmarks ->
        val objectIdx = requireNotNull(pose.personToObjectIdxMap[personId]) {
            "found no object mapping for person id $personId"
        }
        val landmarks = pose.landmarks
        // This is the same landmark lookup as in vectorBetweenBodyParts, applied to
        // bodyPlane.origin.
        var definition = bodyPlane.origin.toLandmarkDefinition()
        // Drop the handedness of the definition if the object's handedness is unknown or matches it
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.Companion.entries[property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                        property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[definition]
        var position: Float3? = null
        if (landmarkIdx != null) {
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * landmarkIdx
            // A landmark at the origin counts as missing, a score of -1 as invalid
            val isSet = !(landmarks.storage[offset] == 0f && landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f)
            val isValid = isSet && (!landmarks.hasScore || run {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            })
            if (isValid) {
                position = landmarks.transform.times(
                    make_float3(landmarks.storage[offset], landmarks.storage[offset + 1], landmarks.storage[offset + 2])
                )
            }
        }
        position
    },
    { pose: TimedLandmarks ->
        val objectIdx = requireNotNull(pose.personToObjectIdxMap[personId]) {
            "found no object mapping for person id $personId"
        }
        val landmarks = pose.landmarks
        // This is the same landmark lookup, applied to bodyPlane.pointA.
        var definition = bodyPlane.pointA.toLandmarkDefinition()
        // Drop the handedness of the definition if the object's handedness is unknown or matches it
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.Companion.entries[property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                        property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[definition]
        var position: Float3? = null
        if (landmarkIdx != null) {
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * landmarkIdx
            // A landmark at the origin counts as missing, a score of -1 as invalid
            val isSet = !(landmarks.storage[offset] == 0f && landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f)
            val isValid = isSet && (!landmarks.hasScore || run {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            })
            if (isValid) {
                position = landmarks.transform.times(
                    make_float3(landmarks.storage[offset], landmarks.storage[offset + 1], landmarks.storage[offset + 2])
                )
            }
        }
        position
    },
    { pose: TimedLandmarks ->
        val objectIdx = requireNotNull(pose.personToObjectIdxMap[personId]) {
            "found no object mapping for person id $personId"
        }
        val landmarks = pose.landmarks
        // This is the same landmark lookup, applied to bodyPlane.pointB.
        var definition = bodyPlane.pointB.toLandmarkDefinition()
        // Drop the handedness of the definition if the object's handedness is unknown or matches it
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.Companion.entries[property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                        property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[definition]
        var position: Float3? = null
        if (landmarkIdx != null) {
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * landmarkIdx
            // A landmark at the origin counts as missing, a score of -1 as invalid
            val isSet = !(landmarks.storage[offset] == 0f && landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f)
            val isValid = isSet && (!landmarks.hasScore || run {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            })
            if (isValid) {
                position = landmarks.transform.times(
                    make_float3(landmarks.storage[offset], landmarks.storage[offset + 1], landmarks.storage[offset + 2])
                )
            }
        }
        position
    },
    poses.asIterable()
)

/**
 * Pairwise average of the two input data arrays with the same length. If the lengths of the arrays
 * are not equal, an empty array is returned.
 */
public fun pairwiseAverage(dataA: FloatArray, dataB: FloatArray): FloatArray {
    val lenA = dataA.size
    val lenB = dataB.size
    // Mismatched lengths return an empty array instead of throwing, so callers cannot tell this
    // apart from two empty inputs.
    if (lenA == lenB) {
        // For example, [2, 6] and [4, 8] give [3, 7].
        return FloatArray(lenA) { i ->
            (dataA[i] + dataB[i]) / 2f
        }
    } else {
        return FloatArray(0)
    }
}
