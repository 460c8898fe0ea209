package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Device
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Config for 2D pose proximity analytics.
 *
 * Values are relative to image height: xCenter and yCenter are ratios relative to image width and height; width and height
 * are ratios relative to image height (value of 3.0f = 3 times height of an image).
 *
 */
class PoseProximity2dAnalyticsConfig : ComponentConfig() {

    /**
     * A width of 0.5f means half the image height, not half the image width.
     */
    var widthRatio by parameter(PoseProximityWidthToImageHeightRatio)

    var heightRatio by parameter(PoseProximityHeightToImageHeightRatio)

    var xCenterRatio by parameter(PoseProximityImageWidthRatioToCenter)

    var yCenterRatio by parameter(PoseProximityImageHeightRatioToCenter)

    companion object {

        private fun displayWidth(): Int = Device.displayWidth

        private fun displayHeight(): Int = Device.displayHeight
    }

    /**
     * Defaults read Device on every call, so display size changes show up. The threadSafe delegate
     * lets another size source be swapped in, for example in tests.
     */
    var getScreenWidth: () -> Int by threadSafe(::displayWidth)

    var getScreenHeight: () -> Int by threadSafe(::displayHeight)
}
