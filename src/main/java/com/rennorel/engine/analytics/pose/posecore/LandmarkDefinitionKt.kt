/*
 * Converts landmarks between sides using ordinal arithmetic. handedness() classifies an entry by
 * range and parity, removeHandedness() and setHandedness() move between pairs and their side-free
 * variants, and mirrorHandedness() swaps within a pair; the array forms apply a mapping to each
 * element.
 */
package com.rennorel.engine.analytics.pose.posecore

fun LandmarkDefinition.handedness(): Handedness {
    return when {
        // The range checks run first, so parity only decides entries below
        // UnknownHandednessMarker; for example, LeftShoulder 11 is odd and gives LEFT.
        ordinal >= LandmarkDefinition.CenteredMarker.ordinal -> Handedness.UNKNOWN
        ordinal >= LandmarkDefinition.UnknownHandednessMarker.ordinal -> Handedness.UNKNOWN
        ordinal % 2 == 0 -> Handedness.RIGHT
        this == LandmarkDefinition.None -> Handedness.UNKNOWN
        else -> Handedness.LEFT
    }
}

fun LandmarkDefinition.removeHandedness(): LandmarkDefinition {
    return if (ordinal >= LandmarkDefinition.None.ordinal &&
        ordinal < LandmarkDefinition.UnknownHandednessMarker.ordinal) {
        try {
            // The index is 69 + (ordinal + 1) / 2, so LeftShoulder 11 and RightShoulder 12 both
            // land on UnknownShoulder 75.
            LandmarkDefinition.entries[LandmarkDefinition.UnknownHandednessMarker.ordinal +
                    (ordinal + 1) / 2 - LandmarkDefinition.None.ordinal]
        } catch (e: IndexOutOfBoundsException) {
            this
        }
    } else {
        this
    }
}

fun LandmarkDefinition.setHandedness(handedness: Handedness): LandmarkDefinition {
    return when {
        ordinal > LandmarkDefinition.UnknownHandednessMarker.ordinal &&
                ordinal < LandmarkDefinition.CenteredMarker.ordinal -> {
            // Reverses that mapping: UnknownShoulder 75 gives (75 - 69) * 2 = 12, which is
            // RightShoulder, and LEFT subtracts one to reach LeftShoulder 11.
            LandmarkDefinition.entries[(ordinal +
                    LandmarkDefinition.None.ordinal -
                    LandmarkDefinition.UnknownHandednessMarker.ordinal) * 2 +
                    if (handedness == Handedness.LEFT) -1 else 0]
        }
        // For entries outside the side-free range, asking for UNKNOWN strips the side and asking
        // for the other side mirrors; centered entries stay as they are.
        handedness != handedness() -> when (handedness) {
            Handedness.UNKNOWN -> removeHandedness()
            else -> mirrorHandedness()
        }
        else -> this
    }
}

fun LandmarkDefinition.mirrorHandedness(): LandmarkDefinition {
    return LandmarkDefinition.entries[when (handedness()) {
        Handedness.LEFT -> ordinal + 1
        Handedness.RIGHT -> ordinal - 1
        else -> ordinal
    }]
}

fun Array<LandmarkDefinition>.mirrorHandedness(): Array<LandmarkDefinition> {
    return Array(size) { this[it].mirrorHandedness() }
}

fun Array<LandmarkDefinition>.removeHandedness(): Array<LandmarkDefinition> {
    return Array(size) { this[it].removeHandedness() }
}

fun Array<LandmarkDefinition>.setHandedness(handedness: Handedness): Array<LandmarkDefinition> {
    return Array(size) { this[it].setHandedness(handedness) }
}

/**
 * Renamed on the JVM because this wrapper and the extension above would compile to static methods
 * with the same signature.
 */
@JvmName("handednessOf")
fun handedness(landmarkDefinition: LandmarkDefinition): Handedness = landmarkDefinition.handedness()

@JvmName("removeHandednessOf")
fun removeHandedness(landmarkDefinition: LandmarkDefinition): LandmarkDefinition = landmarkDefinition.removeHandedness()
