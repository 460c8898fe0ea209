/*
 * Picks the camera config with the smallest or the largest image area from a list. An empty list
 * gives null, and a single element is returned without computing an area. Area is width times
 * height as an Int, so 640x480 gives 307200.
 */
package com.rennorel.engine.ar

import com.google.ar.core.CameraConfig

internal fun List<CameraConfig>.smallestImageSize(): CameraConfig? {
    val iterator = this.iterator()
    if (!iterator.hasNext()) return null

    var smallest = iterator.next()
    if (!iterator.hasNext()) return smallest

    var smallestArea = smallest.imageSize.width * smallest.imageSize.height;
    do {
        val next = iterator.next()
        val nextArea = next.imageSize.width * next.imageSize.height
        // The comparison is strict, so a later config with an equal area never replaces the
        // earlier pick.
        if (smallestArea > nextArea) {
            smallest = next
            smallestArea = nextArea
        }
    } while (iterator.hasNext())

    return smallest
}

internal fun List<CameraConfig>.biggestImageSize(): CameraConfig? {
    val iterator = this.iterator()
    if (!iterator.hasNext()) return null

    var largest = iterator.next()
    if (!iterator.hasNext()) return largest

    var largestArea = largest.imageSize.width * largest.imageSize.height;
    do {
        val next = iterator.next()
        val nextArea = next.imageSize.width * next.imageSize.height
        // The comparison is strict, so on equal areas the first config seen is kept.
        if (largestArea < nextArea) {
            largest = next
            largestArea = nextArea
        }
    } while (iterator.hasNext())

    return largest
}
