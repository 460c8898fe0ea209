/*
 * Holds the target image size, frame rate and image format for an AR camera session. The companion
 * default of 640x480, 30 fps and YUV_420_888 seeds every Builder field, so build with an empty
 * block returns a config equal to the default. Builder.from copies an existing config so that
 * single fields can be changed before build.
 */
package com.rennorel.engine.ar

import android.graphics.ImageFormat
import android.util.Size
import com.google.ar.core.CameraConfig

data class SessionVideoConfig(
    val targetImageSize: Size,
    val targetFPS: CameraConfig.TargetFps,
    val imageFormat: Int
) {
    private constructor(builder: Builder) : this(
        builder.targetImageSize,
        builder.targetFPS,
        builder.imageFormat
    )

    companion object {
        private val defaultConfig = SessionVideoConfig(
            Size(640, 480),
            CameraConfig.TargetFps.TARGET_FPS_30,
            ImageFormat.YUV_420_888
        )
        /// Using for fallback default values and by the Builder
        val defaultCameraConfig get() = defaultConfig

        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
    class Builder(
        var targetImageSize: Size = defaultCameraConfig.targetImageSize,
        var targetFPS: CameraConfig.TargetFps = defaultCameraConfig.targetFPS,
        var imageFormat: Int = defaultCameraConfig.imageFormat,
    ) {

        /**
         * Copies the three vars at this moment through the private constructor, so later Builder
         * changes do not alter the result.
         */
        fun build() = SessionVideoConfig(this)
        companion object {
            fun from(cameraSessionConfig: SessionVideoConfig) = Builder(
                cameraSessionConfig.targetImageSize,
                cameraSessionConfig.targetFPS,
                cameraSessionConfig.imageFormat,
            )
        }
    }
}
