package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

// Packs (personId + 1) into the low 24 bits and the handedness ordinal into the bits above.
@Serializable
@JvmInline
value class PersonIdHandedness(
    val storage: Int,
) {
    /**
     * personId -1 is stored as 0; ids above 2^24-2 wrap. Example: personId 0, ordinal 1 gives
     * 16777217.
     */
    constructor(personId: Int, handedness: Handedness) : this(((personId + 1) and ((1 shl 24) - 1)) xor (handedness.ordinal shl 24))

    val personId
        get() = (storage and ((1 shl 24) - 1)) - 1

    val handedness
        get() = Handedness.entries[storage shr 24]

    operator fun component1() = personId

    operator fun component2() = handedness
}
