/*
 * Models a body part as a tree of child parts, where the leaves are the terminal parts. Keypoint
 * lookup and joint matching both work on the leaf set that resolveLeaves gathers. The part on the
 * other side of the body is found lazily in BodyPartRegistry by mirrored symmetry and body-part
 * type. Serialization goes through BodyPartSerializer.
 */
package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

@Serializable(with = BodyPartSerializer::class)
abstract class SimpleBodyPart private constructor(
    override val optionalName: String? = null,
    override val symmetry: Symmetry = Symmetry.Unknown,
    override val consistsOf: LinkedHashSet<BodyPart>,
    override val bodyPartType: BodyPartType? = null
) : BodyPart, Comparable<SimpleBodyPart> {
    /**
     * Children are deduplicated and then sorted by their string form, so the same parts passed in
     * any order give the same consistsOf order.
     */
    protected constructor(
        symmetry: Symmetry = Symmetry.Unknown,
        vararg parts: SimpleBodyPart,
        bodyPartType: BodyPartType? = null,
        name: String? = null
    ) : this(
        name,
        symmetry,
        linkedSetOf(*parts.distinct().sorted().toTypedArray()),
        bodyPartType
    )

    /**
     * Keeps the list order as given, and the set drops any later duplicates.
     */
    private constructor(
        symmetry: Symmetry = Symmetry.Unknown,
        others: List<SimpleBodyPart> = emptyList(),
        bodyPartType: BodyPartType? = null,
        name: String? = null
    ) : this(
        name,
        symmetry,
        linkedSetOf(*others.toTypedArray()),
        bodyPartType
    )

    override val name: String
        get() = super<BodyPart>.name

    /**
     * For example, a Left part with type T looks up (Right, T). The result is null when
     * bodyPartType is null or the registry entry is absent or not a SimpleBodyPart.
     */
    val oppositePart: SimpleBodyPart? by lazy {
        bodyPartType?.let {
            BodyPartRegistry[symmetry.opposite, it] as? SimpleBodyPart
        }
    }

    override val oppositeOrSame by lazy {
        oppositePart ?: this
    }

    override val isTerminal: Boolean
        get() = consistsOf.isEmpty()

    /**
     * Ordering is by string form only, so parts whose strings are equal compare as 0 even when
     * they are different objects.
     */
    override fun compareTo(other: SimpleBodyPart): Int {
        return toString().compareTo(other.toString())
    }

    /**
     * Walks the tree depth-first. Only terminal parts add themselves, and every part found is
     * added to the caller's set, which is also the set returned.
     */
    override fun resolveLeaves(leaves: MutableSet<BodyPart>): Set<BodyPart> {
        if (isTerminal) {
            leaves.add(this)
        }
        consistsOf.forEach {
            it.resolveLeaves(leaves)
        }
        return leaves
    }

    override fun decompose(): Set<BodyPart> {
        return resolveLeaves()
    }

    /**
     * Returns the first match in leaf-set order, or null when no leaf is a keypoint of that type.
     */
    override fun findKeypoint(type: BodyPartType.BodyPartAndKeyPointType): BodyParts.KeyPoint? {
        return decompose().filterIsInstance<BodyParts.KeyPoint>().firstOrNull {
            it.bodyPartType == type
        }
    }

    // The single joint shared by the leaves of both parts.
    fun at(location: SidedWristLocation): SimpleBodyPart = findKeypoint(location.bodyPartType) as SimpleBodyPart

    /**
     * Like the wrist overload, it throws if no keypoint of that type is among the leaves.
     */
    fun at(location: SidedAnkleLocation): SimpleBodyPart = findKeypoint(location.bodyPartType) as SimpleBodyPart

    /**
     * Matches joints by equality across both leaf sets. Parts with zero shared joints, or with two
     * or more, throw instead of returning.
     */
    fun commonJoint(other: SimpleBodyPart): BodyParts.KeyPointJoint {
        val myJoints = decompose().filterIsInstance<BodyParts.KeyPointJoint>()
        val theirJoints = other.decompose().filterIsInstance<BodyParts.KeyPointJoint>()
        val commonJoints = myJoints.intersect(theirJoints.toSet())
        if (commonJoints.size != 1) throw Exception("Expecting exactly 1 common joint, but got $commonJoints")
        return commonJoints.first()
    }
}
