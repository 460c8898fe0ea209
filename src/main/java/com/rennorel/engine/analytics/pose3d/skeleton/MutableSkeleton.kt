/*
 * Holds a skeleton pose whose root position and per-joint quaternions can be rewritten in place.
 * Quaternions live in one flat array with quaternionSize floats per joint, and the root is joint
 * 0. applyTransform moves the root position, multiplies the transform's rotation onto the root
 * rotation from the left, and returns the same instance.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Quaternion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor references are val, but the setters change the contents of rootPosition and
 * quaternions.
 */
@ExperimentalCoachAPI
@Serializable
@SerialName("com.rennorel.engine.analytics.pose3d.Skeleton")
data class MutableSkeleton(
    override val numJoints: Int, override val rootPosition: Float3,
    override val quaternions: FloatArray, override val boneOffsets: FloatArray,
    override val contactScores: FloatArray, override val label: Int
) : Skeleton() {

    fun setRootPosition(data: Float3) {
        val posArr = data.toArray()
        rootPosition.x = posArr[0]
        rootPosition.y = posArr[1]
        rootPosition.z = posArr[2]
    }

    /**
     * Reads only data[0] to data[2]; a shorter array throws, and any further entries are ignored.
     */
    fun setRootPosition(data: FloatArray) {
        rootPosition.x = data[0]
        rootPosition.y = data[1]
        rootPosition.z = data[2]
    }

    /**
     * Joint jointIdx starts at jointIdx * quaternionSize; with a size of 4, joint 2 fills indices
     * 8 to 11.
     */
    fun setQuaternion(jointIdx: Int, quaternion: Quaternion) {
        for (index in 0 until quaternionSize) {
            quaternions[jointIdx * quaternionSize + index] = quaternion.get(index)
        }
    }

    /**
     * Applies a 3x3 transform matrix to root joint
     */
    fun applyTransform(transform: Float3x3) : Skeleton = applyTransform(transform.to4x4())

    /**
     * Applies rigid transform (rotation + translation) matrix to root joint
     */
    fun applyTransform(transform: Float4x4): Skeleton = if (transform == Float4x4.identity) this else {
        /* Rotation */
        val rot = transform.rotationPartToQuaternion()
        /* Translation */
        setRootPosition(transform.times(rootPosition))
        /* Apply rotation */
        setRootQuaternion(rot.times(rootQuaternion))
        this
    }

    /**
     * Same as setQuaternion(0, quaternion), since the root occupies the first slot.
     */
    fun setRootQuaternion(quaternion: Quaternion) {
        for (index in 0 until quaternionSize) {
            quaternions[index] = quaternion.get(index)
        }
    }
}
