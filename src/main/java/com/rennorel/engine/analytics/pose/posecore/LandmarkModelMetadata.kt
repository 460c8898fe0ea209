package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

/// Metadata describing the layout of a landmark model.
@Serializable
data class LandmarkModelMetadata(
    val indexToLandmarkDefinition: Map<Int, LandmarkDefinition>,
    val flags: Long,
) {

    /**
     * Keep coordinateSystemFlags below coordinateSystemFlags3d, because it reads that list when it
     * is initialized.
     */
    companion object Flags {
        /// Whether the model produces 3D landmarks.
        const val Flag3D: Long = 0b0000_0001
        /// Set a single coordinate system flag exclusively.
        fun setFlag(flags: Long, flag: Long): Long = setFlagInternal(flags, flag)

        /// Whether the model produces landmarks in image space.
        const val CoordinateSystemImage: Long = 0b0000_0010
        /// Whether the model produces landmarks in world space.
        const val CoordinateSystemWorld: Long = 0b0000_1000
        /// Whether the model produces landmarks in pixel space.
        const val CoordinateSystemPixel: Long = 0b1000_0000
        /// Whether the model produces landmarks in camera space.
        const val CoordinateSystemCamera: Long = 0b0000_0100
        /// Whether the model produces landmarks with an undefined coordinate system.
        const val CoordinateSystemUndefined: Long = 0b0001_0000

        /// Masks for the 3D coordinate systems
        private val coordinateSystemFlags3d = listOf(
            CoordinateSystemImage,
            CoordinateSystemCamera,
            CoordinateSystemWorld,
        )

        /// Masks for *all* coordinate systems
        private val coordinateSystemFlags = listOf(
            CoordinateSystemPixel,
            CoordinateSystemUndefined,
        ) + coordinateSystemFlags3d

        /// Mask that clears all coordinate system flags.
        private val noneCoordinateSystemFlags = coordinateSystemFlags.sum().inv()

        /// Set a single coordinate system flag exclusively.
        fun setFlag(flags: Long, coordinateSystem: NamedCoordinateSystem): Long =
            setFlagInternal(flags, fromNamedCoordinateSystem(coordinateSystem))

        /**
         * Coordinate-system flags are exclusive, so all five of their bits are cleared first.
         * World, Camera and Image also set Flag3D, Pixel clears it, and Undefined keeps it. Any
         * other flag is only ORed in. Example: Flag3D|World (0b1001) set to Pixel gives
         * 0b1000_0000.
         */
        private fun setFlagInternal(flags: Long, flag: Long): Long {
            var updated = flags
            if (coordinateSystemFlags.contains(flag)) {
                // Reset any coordinate system and model dimension flags
                updated = updated and noneCoordinateSystemFlags
                updated = when {
                    coordinateSystemFlags3d.contains(flag) -> updated or Flag3D
                    flag == CoordinateSystemPixel -> updated and Flag3D.inv()
                    else -> updated
                }
            }
            return updated or flag
        }

        /**
         * Any named system not listed here maps to CoordinateSystemUndefined.
         */
        fun fromNamedCoordinateSystem(namedCoordinateSystem: NamedCoordinateSystem): Long =
            when (namedCoordinateSystem) {
                NamedCoordinateSystem.WORLD -> CoordinateSystemWorld
                NamedCoordinateSystem.CAMERA -> CoordinateSystemCamera
                NamedCoordinateSystem.IMAGE -> CoordinateSystemImage
                NamedCoordinateSystem.PIXEL -> CoordinateSystemPixel
                else -> CoordinateSystemUndefined
            }

        /**
         * Bits 5 and 6 lie outside the coordinate-system bits, so choosing a coordinate system
         * leaves them intact.
         */
        const val HasPerObjectHandedness: Long = 1L shl 5
        const val HasPerObjectModelTransform: Long = 1L shl 6
    }

    /// Returns `true` if all bits of `flag` are set in `flags`.
    fun flagIsSet(flag: Long): Boolean {
        // A flag of 0 always yields true, and a multi-bit mask needs every bit.
        return (flags and flag) == flag
    }

    /**
     * This map is built once, on first access. If two indices hold the same definition, the entry
     * iterated last wins.
     */
    val landmarkDefinitionToIndex: Map<LandmarkDefinition, Int> by lazy {
        indexToLandmarkDefinition.entries.associate { (idx, def) ->
            LandmarkDefinition.entries[def.ordinal] to idx
        }
    }

    /// Create a new instance that contains handedness baked per-object.
    fun copyAndBakePerObjectHandedness(handedness: Handedness): LandmarkModelMetadata {
        // Without the flag, the same instance is returned. The copy clears the flag, so baking it
        // a second time changes nothing.
        return if (!flagIsSet(HasPerObjectHandedness)) {
            this
        } else {
            LandmarkModelMetadata(
                indexToLandmarkDefinition = indexToLandmarkDefinition.mapValues { (_, landmarkDefinition) ->
                    landmarkDefinition.setHandedness(handedness)
                },
                flags = flags and HasPerObjectHandedness.inv(),
            )
        }
    }

    /**
     * Flags hold only the coordinate-system bit here; unlike setFlag, this never adds Flag3D.
     */
    constructor(
        indexToLandmarkDefinition: Map<Int, LandmarkDefinition>,
        namedCoordinateSystem: NamedCoordinateSystem,
    ) : this(
        indexToLandmarkDefinition = indexToLandmarkDefinition,
        flags = Flags.fromNamedCoordinateSystem(namedCoordinateSystem),
    )
}
