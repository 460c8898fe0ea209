package com.rennorel.engine.analytics.pose.experimental.pipelines

/**
 * Tuning for the 2D pose coordinator. Every field defaults to the matching constant in Defaults,
 * so a no-argument instance gives the stock setup.
 */
data class Pose2dCoordinatorParameters(
    val fullFramePoseProcessorType: FullFramePoseProcessorType = Defaults.fullFramePoseProcessorType,
    val alwaysProcessFullFrame: Boolean = Defaults.alwaysProcessFullFrame,
    val useAdaptiveRegionOfInterest: Boolean = Defaults.useAdaptiveRegionOfInterest,
    val runFullFrameIfRoiTooLarge: Float = Defaults.runFullFrameIfRoiTooLarge,//if larger would result in > ratio, run full frame,
    val runPeriodicallyAfterSeconds: Double = Defaults.runPeriodicallyAfterSeconds,
    val poseSeekingModeDuration: Double = Defaults.poseSeekingModeDuration,
    val poseSeekingModeFrameModulo: Int = Defaults.poseSeekingModeFrameModulo,
    val maxNumberOfProcessedRegionsPerFrame: Int = Defaults.maxNumberOfProcessedRegionsPerFrame,
    val personTrackingMode: Boolean = Defaults.personTrackingMode,
) {
    /**
     * The constructor defaults read from here, so changing a value changes every instance built
     * without that argument.
     */
    companion object Defaults {
        val fullFramePoseProcessorType: FullFramePoseProcessorType = FullFramePoseProcessorType.POSE
        const val alwaysProcessFullFrame = false
        const val useAdaptiveRegionOfInterest = true
        const val runFullFrameIfRoiTooLarge: Float = -1.0f
        const val runPeriodicallyAfterSeconds = 1.0
        const val poseSeekingModeDuration = 1.0
        const val poseSeekingModeFrameModulo = 2
        const val maxNumberOfProcessedRegionsPerFrame = 1//todo bad if for example 2/2 people, run one frame the first, one frame the second (interlaced)
        const val personTrackingMode = false//todo move flag somewhere
    }
}
