/*
 * Holds the size, frame-rate range, position and optional image format for a camera session. A
 * config is made either directly, from the default in the companion, or through a Builder. The
 * build function runs the caller's block on a Builder whose fields start at the default values and
 * then calls its build method. Builder.from copies an existing config into a builder so that
 * single fields can be changed.
 */
package com.rennorel.engine.camera

data class CameraSessionConfig(
    val targetWidth: Int,
    val targetHeight: Int,
    val targetFPSRange: IntRange,
    val position: Position,
    val imageFormat: Int?,
) {
    private constructor(builder: Builder) : this(
        builder.targetWidth,
        builder.targetHeight,
        builder.targetFPSRange,
        builder.position,
        builder.imageFormat,
    )

    companion object {
        val defaultCameraConfig =
            CameraSessionConfig(1920, 1080, 20..30, Position.BACK, null)

        // For example, build { targetWidth = 1280 } gives 1280x1080 at 20..30 fps with position
        // BACK and a null format, because fields left unset keep the defaults.
        fun build(block: Builder.() -> Unit): CameraSessionConfig {
            return Builder().apply(block).build()
        }
    }

    class Builder(
        var targetWidth: Int = defaultCameraConfig.targetWidth,
        var targetHeight: Int = defaultCameraConfig.targetHeight,
        var targetFPSRange: IntRange = defaultCameraConfig.targetFPSRange,
        var position: Position = defaultCameraConfig.position,
        var imageFormat: Int? = defaultCameraConfig.imageFormat,
    ) {
        companion object {
            fun from(cameraSessionConfig: CameraSessionConfig) = Builder(
                cameraSessionConfig.targetWidth,
                cameraSessionConfig.targetHeight,
                cameraSessionConfig.targetFPSRange,
                cameraSessionConfig.position,
                cameraSessionConfig.imageFormat,
            )
        }

        fun build() = CameraSessionConfig(this)
    }
}
