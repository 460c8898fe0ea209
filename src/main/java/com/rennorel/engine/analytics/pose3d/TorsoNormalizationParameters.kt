package com.rennorel.engine.analytics.pose3d

/**
 * Each factor is the weight given to the current sample. A value of 1 keeps no memory, and values
 * near 0 change slowly.
 */
data class TorsoNormalizationParameters(
    /** Annealing factors which control the exponential moving average filter stiffness. */
    val torsoCenterAnnealingFactor: Float,
    val torsoHeightCenterNormalizationAnnealingFactor: Float,
    val torsoHeightAnnealingFactor: Float,
) {

    companion object {
        /*
         Provides a stateful filter of the scaling factor and a stateless center.
        */
        fun defaultStatefulHeightStatelessCenter() =
            TorsoNormalizationParameters(
                torsoCenterAnnealingFactor = 1.0f,
                torsoHeightCenterNormalizationAnnealingFactor = 1.0f,
                torsoHeightAnnealingFactor = 0.9f,
            )

        /**
         * The height used to normalize the center moves only 0.008 of the way toward each new
         * sample.
         */
        fun defaultStateful() =
            TorsoNormalizationParameters(
                torsoCenterAnnealingFactor = 0.5f,
                torsoHeightCenterNormalizationAnnealingFactor = 0.008f,
                torsoHeightAnnealingFactor = 0.05f,
            )

        /*
         Provides normalization without any dependency on past results.
        */
        fun defaultStateless() =
            TorsoNormalizationParameters(
                torsoCenterAnnealingFactor = 1.0f,
                torsoHeightCenterNormalizationAnnealingFactor = 1.0f,
                torsoHeightAnnealingFactor = 1.0f,
            )
    }
}
