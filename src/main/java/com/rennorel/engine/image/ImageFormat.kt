package com.rennorel.engine.image

/**
 * Provides the image format.
 */
public enum class ImageFormat(
    @Deprecated(
        replaceWith = ReplaceWith(expression = "bitsPerPixel"),
        message = "Use bitsPerPixel"
    )
    public val bytesPerPixel: Int,
    public val channels: Int,
    public val bitsPerPixel: Int,
    public val planes: Int
) {
    /**
     * Android 3-plane 8-bit per channel YUV 420 format.
     */
    YUV_420(3,3,12, 3),
    /**
     * 32-bit per pixel with RGBA channel ordering. Buffer consists a single
     * plane.
     */
    ARGB8888(4,4,32, 1),
    /**
     * 32-bit per pixel with RGBA channel ordering and BGRA memory layout.
     * Buffer consists a single plane.
     */
    BGRA8888(4,4,32, 1),
    /**
     * 24-bit per pixel with RGB channel ordering. Buffer consists a single
     * plane.
     */
    RAW(3,3,24, 1),
    /**
     * 24-bit per pixel With BGR channel ordering and BGR memory layout.
     * Buffer consists a single plane.
     */
    BGR888(3,3,24, 1),
    /**
     * Single channel 8-bit per pixel.
     * Buffer consists a single plane.
     */
    YUV_Y(1,1,8, 1);


    /**
     * Returns bytes of a single row of the specified plane.
     */
    public fun getBytesPerRowOfPlane(width: Int, planeIndex: Int): Int {
        // An index at or above planes throws IllegalArgumentException.
        require(planeIndex < planes) { "Invalid plane index $planeIndex" }
        /**
         * YUV 420 chroma planes are subsampled horizontally by two.
         */

        return when (this) {
            YUV_420 -> {
                when {
                    // Luma is 1 byte per pixel. Chroma rows are ceil(width / 2) bytes, e.g. width
                    // 641 gives 321.
                    planeIndex == 0 -> width
                    else -> ((width.inc() / 2))
                }
            }
            else -> {
                // bitsPerPixel / 8 gives 4, 3 or 1 here. YUV_420's 12 would truncate to 1, which
                // is why it is handled separately.
                width * (this.bitsPerPixel / 8)
            }
        }
    }

    public fun getSizeInBytes(width: Int, height: Int): Int {
        return when (this) {
            YUV_420 -> {
                // Long arithmetic keeps the intermediate sums from overflowing before the final
                // toInt. For 640x480: 307200 + 640 * 240 = 460800, i.e. 1.5 bytes per pixel. For
                // 5x3: 15 + 6 * 2 = 27.
                val squareSize = width.toLong() * height.toLong()
                val chromaWidth: Int = ((width.inc() / 2)) * 2
                val chromaHeight: Int = (height.inc() / 2)
                val cChannelSize = chromaWidth.toLong() * chromaHeight.toLong()
                (squareSize + cChannelSize).toInt()
            }
            else -> {
                // This is plain Int arithmetic, with no widening as in the YUV_420 branch.
                width * height * (this.bitsPerPixel / 8)
            }
        }
    }
}
