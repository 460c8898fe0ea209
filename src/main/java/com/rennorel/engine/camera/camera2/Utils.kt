package com.rennorel.engine.camera.camera2

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.Range
import android.util.Size
import com.rennorel.engine.camera.Position
import kotlin.math.abs

/**
 * Keeps the order of cameraIdList and returns an empty list when no camera faces lensFacing.
 * getCameraCharacteristics can throw CameraAccessException.
 */
@Throws(CameraAccessException::class)
internal fun CameraManager.getLensCameraIds(lensFacing: Int): List<String> = cameraIdList.mapNotNull { cameraId ->
    val cameraCharacteristics = getCameraCharacteristics(cameraId)
    cameraId.takeIf { cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing }
}.toList()


/**
 * Maps the engine's Position to the matching Camera2 LENS_FACING constant.
 */
internal fun Position.toLensFacing(): Int = when (this) {
    Position.FRONT -> CameraMetadata.LENS_FACING_FRONT
    Position.BACK -> CameraMetadata.LENS_FACING_BACK
}

/**
 * The requested width and height also set the aspect ratio. With 640x480, 1280x960 matches but
 * 1280x720 does not. A missing stream map fails the !!, and an unsupported format fails the
 * require with IllegalArgumentException.
 */
internal fun chooseOptimalResolution(
    targetWidth: Int,
    targetHeight: Int,
    characteristics: CameraCharacteristics,
    format: Int
): Size {
    val streamConfigurationMap =
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    require(streamConfigurationMap.isOutputSupportedFor(format))
    val choices = streamConfigurationMap.getOutputSizes(format)

    return chooseOptimalResolution(choices, targetWidth, targetHeight, Size(targetWidth, targetHeight))
}

/**
 * Returns null when the list is absent or empty. The score is |lower difference| + |upper
 * difference|. The list is walked in reverse with <=, so on a tie the entry earlier in the
 * original array wins. For target [30,30], [24,30] and [30,36] both score 6.
 */
internal fun chooseOptimalFpsRange(targetFpsRange: Range<Int>, characteristics: CameraCharacteristics): Range<Int>? {
    val fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) ?: return null
    var chosenRange: Range<Int>? = null
    var chosenDiff = 0
    fpsRanges.reversed().forEach { currentRange ->
        val lowDiff = abs(currentRange.lower - targetFpsRange.lower)
        val highDiff = abs(currentRange.upper - targetFpsRange.upper)
        val currentDiff = lowDiff + highDiff
        if (chosenRange == null || currentDiff <= (chosenDiff)) {
            chosenRange = currentRange
            chosenDiff = currentDiff
        }
    }

    return chosenRange
}


/**
 * Given `choices` of `Size`s supported by a camera, chooses the smallest one whose
 * width and height are at least as large as the respective requested values, and whose aspect
 * ratio matches with the specified value.
 *
 * @param choices The list of sizes that the camera supports for the intended output class
 * @param width The minimum desired width
 * @param height The minimum desired height
 * @param aspectRatio The aspect ratio
 * @return The optimal `Size`, the largest matching one if none were big enough, or the first
 * choice if none matches the aspect ratio
 */
private fun chooseOptimalResolution(
    choices: Array<Size>,
    width: Int,
    height: Int,
    aspectRatio: Size
): Size {
    // Collect the supported resolutions that are at least as big as the preview Surface
    val bigEnough = mutableListOf<Size>()
    // Collect the supported resolutions that are smaller than the preview Surface
    val notBigEnough = mutableListOf<Size>()
    val w = aspectRatio.width
    val h = aspectRatio.height

    // Integer division, so only exact ratios pass. For 640x480, 1920x1080 gives 1920*480/640 =
    // 1440, not 1080, and is excluded. w must be non-zero, or this throws ArithmeticException.
    choices.forEach { option ->
        if (option.height == (option.width * h / w)) {
            if (option.width >= width && option.height >= height) {
                bigEnough.add(option)
            } else {
                notBigEnough.add(option)
            }
        }
    }

    // Pick the smallest of those big enough. If there is no one big enough, pick the
    // largest of those not big enough.
    return if (bigEnough.size > 0) {
        // The list is non-empty here, so the !! always holds.
        bigEnough.minWithOrNull(CompareSizesByArea())!!
    } else if (notBigEnough.size > 0) {
        notBigEnough.maxWithOrNull(CompareSizesByArea())!!
    } else {
        ResolutionLogger.warn("Couldn't find any suitable preview size")
        // This may not match the aspect ratio, and it throws if choices is empty.
        choices[0]
    }
}

/**
 * Orders sizes by their pixel count.
 */
internal class CompareSizesByArea : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int =
        (lhs.width.toLong() * lhs.height).compareTo(rhs.width.toLong() * rhs.height)
}
