/*
 * Looks up body parts by name or by type and symmetry, filling two maps once when the object is
 * first used. Keypoints from KeyPointRegistry are registered before the listed body part
 * definitions.
 */
package com.rennorel.engine.analytics.pose.semantic

object BodyPartRegistry {
    private val bodyPartByName = mutableMapOf<String, BodyPart>()
    private val bodyPartByTypeAndSymmetry = mutableMapOf<Pair<BodyPartType, Symmetry>, BodyPart>()

    init {
        registerKeypoints()
        registerBodyParts()
    }

    operator fun get(bodyPart: String) = bodyPartByName[bodyPart]
    operator fun get(symmetry: Symmetry, bodyPartType: BodyPartType): BodyPart? {
        // Keypoint types are answered by KeyPointRegistry, and a result that is not a BodyPart
        // becomes null through the safe cast.
        return if (bodyPartType is KeyPointType) {
            KeyPointRegistry[symmetry, bodyPartType] as? BodyPart
        } else {
            bodyPartByTypeAndSymmetry[bodyPartType to symmetry]
        }
    }

    private fun registerKeypoints() {
        KeyPointRegistry.getAll()
            .filterIsInstance<BodyPart>()
            .forEach { register(it) }
    }

    private fun register(bodyPart: BodyPart) {
        // A repeated name or type and symmetry pair overwrites the earlier entry, so registration
        // order decides which part wins.
        bodyPartByName[bodyPart.name] = bodyPart
        // Parts with a null bodyPartType are reachable only by name.
        bodyPart.bodyPartType?.let {
            bodyPartByTypeAndSymmetry[it to bodyPart.symmetry] = bodyPart
        }
    }

    private fun registerBodyParts() {
        register(BodyParts.WholeBody)
        register(BodyParts.LeftLeg)
        register(BodyParts.RightLeg)
        register(BodyParts.LeftArm)
        register(BodyParts.RightArm)
        register(BodyParts.LeftLowerArm)
        register(BodyParts.RightLowerArm)
        register(BodyParts.LeftUpperArm)
        register(BodyParts.RightUpperArm)
        register(BodyParts.LeftHand)
        register(BodyParts.RightHand)
        register(BodyParts.Torso)
        register(BodyParts.Abdomen)
        register(BodyParts.Hip)
        register(BodyParts.AnyArm)
        register(BodyParts.AnyHip)
        register(BodyParts.AnyKnee)
        register(BodyParts.AnyElbow)
        register(BodyParts.AnyHand)
        register(BodyParts.AnyLeg)
        register(BodyParts.AnyFoot)
        register(BodyParts.LeftFoot)
        register(BodyParts.RightFoot)

        // Registered last, so it wins any clash with the entries above.
        register(BodyParts.GenericBodyPartKeyPoint)
    }
}
