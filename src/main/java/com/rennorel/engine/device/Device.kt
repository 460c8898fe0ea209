/*
 * Exposes device facts as read-only properties of a singleton. Each getter calls a top-level
 * function in this package on every read, so nothing is cached and a value may differ between
 * reads. supportsGlEs compares the reported OpenGL ES version with a requested one.
 */
package com.rennorel.engine.device

object Device {

    /**
     * get device's model name such as "Google Pixel4"
     * */
    val modelName: String
        get() = deviceModelName()

    val applicationId: String
        get() = getApplicationId()

    val deviceId: String?
        get() = getDeviceId()

    val glEsVersion: String?
        get() = glEsVersion()

    val hasNPU: Boolean
        get() = hasNPU()

    val hasDSP: Boolean
        get() = hasDSP()

    val hasComputeLibrary: Boolean
        get() = supportsComputeLibrary()

    val chipset: String
        get() = chipsetInfo()

    val numberOfCPUCores: Int
        get() = numOfCores()

    val displayWidth: Int
        get() = displayWidth()

    val displayHeight: Int
        get() = displayHeight()

    /**
     * Parses glEsVersion as "major.minor". For example, "3.1" against (3, 0) gives true and
     * against (3, 2) gives false. A null version, a string without exactly one dot, or non-numeric
     * parts all give false.
     */
    fun supportsGlEs(major: Int, minor: Int): Boolean {
        return glEsVersion?.let {
            val detectedVersion = it.split('.')
            if (detectedVersion.size != 2) {
                false
            } else {
                try {
                    val detectedMajor = Integer.parseInt(detectedVersion[0])
                    val detectedMinor = Integer.parseInt(detectedVersion[1])
                    (detectedMajor > major) || ((detectedMajor == major) && (detectedMinor >= minor))
                } catch (e: NumberFormatException) {
                    false
                }
            }
        } ?: false
    }
}
