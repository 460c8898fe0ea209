package com.rennorel.engine.math

/**
 * This function returns the transformation matrix for a given input and output image size and corresponding rectangle in .rectOfInterest in the output image.
 * The resulting transform will map a pixel in the source image to the correct pixel in the target image. It will not apply the .rectOfInterest crop on the output image.
 * This is similar to the .scaleFill option in SwiftUI for example.
 * @param mirror if true, then image will be mirrored at the center column.
 */

fun affineTransform(
    srcWidth: Float,
    srcHeight: Float,
    targetWidth: Float,
    targetHeight: Float,
    srcToTargetRotationRadians: Float = 0f,
    regionOfInterestInTarget: Float4 = make_rect(0f, 0f, 1f, 1f),
    mirror: Boolean
): Float3x3 {
    // Each chained call applies after the previous one, so the steps run in the order listed.
    val transform = Float3x3(floatArrayOf(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f
    ))
        // First move source pixel locations to normalized image coordinates in range [0..1]
        .scale(1 / srcWidth, 1 / srcHeight)
        // center it
        .translate(-0.5f, -0.5f)
        // rotate
        .rotateZ(srcToTargetRotationRadians)
        // uncenter it again
        .translate(0.5f, 0.5f)
        // translate by where we want to place the image in the dst
        .translate(-regionOfInterestInTarget.x, -regionOfInterestInTarget.y)
        // scale by how much our image is scaled (x2 for example because rectOfInterest is 2x smaller than full size)
        .scale(1 / regionOfInterestInTarget.width, 1 / regionOfInterestInTarget.height)
        // now scale the image to to full size
        .scale(targetWidth, targetHeight)

    return if (mirror) {
        // Transformations are combined from left to right:
        //translate to left to right. First scale is used, then rotate and finally translate
        val reflect: Float3x3 = transform.reflectWithLine(
            make_float2(targetWidth / 2f, 0f),
            make_float2(targetWidth / 2f, targetHeight)
        )
        // Reflecting about x = targetWidth / 2 after the full transform flips target pixels: x
        // becomes targetWidth - x.
        val mirrored = reflect * transform
        mirrored
    } else {
        transform
    }
}

/**
 * Like affineTransform, but maps pixel centers instead of pixel edges.
 */
fun discreteAffineTransform(
    srcWidth: Int,
    srcHeight: Int,
    targetWidth: Int,
    targetHeight: Int,
    srcToTargetRotationRadians: Float = 0f,
    regionOfInterestInTarget: Float4 = make_rect(0f,0f,1f,1f),
    mirror: Boolean
): Float3x3 {
    val fTargetWidth = targetWidth.toFloat()
    val fTargetHeight = targetHeight.toFloat()
    val scaleX = 1f / srcWidth
    val scaleY = 1f / srcHeight
    // Column-major: maps pixel centers to normalized coordinates centered at the image center
    val transform = Float3x3(floatArrayOf(
        scaleX, 0f, 0f,
        0f, scaleY, 0f,
        scaleX * 0.5f - 0.5f, scaleY * 0.5f - 0.5f, 1f
    ))
        .rotateZ(srcToTargetRotationRadians)
        .translate(0.5f, 0.5f)
        .translate(-regionOfInterestInTarget.x, -regionOfInterestInTarget.y)
        .scale(1f / regionOfInterestInTarget.width, 1f / regionOfInterestInTarget.height)
        .scale(fTargetWidth, fTargetHeight)

    return (if(mirror) {
        // Transformations are combined from left to right:
        //translate to left to right. Fist scale is used, then rotate and finally translate
        val reflect = transform.reflectWithLine(make_float2(fTargetWidth/2f, 0f), make_float2(fTargetWidth/2f, fTargetHeight))
        val mirrored = reflect * transform
        mirrored
    } else {
        transform
    }).translate(-0.5f, -0.5f)
}
