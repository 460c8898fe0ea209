package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

/**
 * A landmark in the body.
 *
 * Both [Keypoint] (a landmark in the body that is specific and objective) and [BodyPartDefinition]
 * (a landmark in the body that is inherently subjective and may be comprised of multiple [PoseLandmarkType])
 *
 */
@Serializable(with = BodyPartSerializer::class)
sealed interface BodyPart {
    /**
     * If this body part or keypoint is well-defined by its type, this will return the type. Prefer using type
     * if your extending class overrides the equality check to compare on type, names are more
     * subject to typos and other convention inconsistency errors, but this does imply that all inheritors
     * of this class will have a [BodyPartType]
     * Otherwise - you can override [name] instead to identify your keypoint,
     * just be careful of name clashes! this is rare, but by default [name] checks for non-null on
     * [optionalName]
     *
     */
    val bodyPartType: BodyPartType?

    val consistsOf: LinkedHashSet<BodyPart>
    /**
     * Together with bodyPartType, this forms the lookup key in BodyPartRegistry. Two registered
     * parts that share both type and symmetry overwrite each other, and the one registered later
     * wins. The pair of type and symmetry should therefore stay unique across keypoints and
     * definitions.
     */
    val symmetry: Symmetry

    /**
     * Use this to resolve the opposing part
     * e.g. the opposing part of a [BodyParts.LeftFoot] is the [BodyParts.RightFoot]
     *
     */
    val oppositeOrSame: BodyPart

    /*
     * Return true if this body part cannot be split up into components
     *
     */
    val isTerminal: Boolean

    /**
     * Optional name for this body part; when null, [name] falls back to the class name
     *
     */
    val optionalName: String?

    val name: String get() = optionalName ?: this::class.simpleName ?: toString()

    /**
     * If this is a [BodyPartDefinition] including lateralization (a left or a right),
     * this method removes it, so [AnyArm] is returned for both [BodyParts.LeftArm] and
     * [BodyParts.RightArm]
     * Equally if this is already de-lateralized, returns the current class instance
     *
     */
    fun decompose(): Set<BodyPart>

    /**
     * If this is a [BodyPartDefinition] then this searches the entire [consistsOf]
     * for the matching body part type and symmetry
     *
     */
    fun findKeypoint(type: BodyPartType.BodyPartAndKeyPointType): BodyParts.KeyPoint?

    /**
     * Resolves all [consistsOf] children to their bottom-most indivisible keypoints
     * i.e. [BodyParts.LeftKnee] resolves to the knee that's not a definition,
     * specifically, a [BodyParts.KeyPoint]
     *
     */
    fun resolveLeaves(leaves: MutableSet<BodyPart> = HashSet(consistsOf.size + 1)): Set<BodyPart>
}
