/*
 * Converts license text between hex, Base64, raw bytes and the unsigned byte arrays used for
 * signatures.
 */
package com.rennorel.engine.licensing

import java.util.Base64

internal fun decodeHex(hex: String): ByteArray {
    // Two digits per byte, e.g. "0aff" gives bytes 10 and -1; a non-hex digit throws
    // NumberFormatException.
    require(hex.length % 2 == 0) { "Hex string has an odd length" }
    return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

/**
 * Null when the string is not valid Base64.
 */
internal fun String.decodeBase64ToArray(): ByteArray? =
    try {
        // Outer whitespace is trimmed first; line breaks inside the text still make the basic
        // decoder fail.
        Base64.getDecoder().decode(trim())
    } catch (e: IllegalArgumentException) {
        null
    }

/**
 * The UTF-8 bytes of the string, one byte (0..255) per entry, as AxlSign takes them.
 */
internal fun String.toIntArray(): IntArray = encodeToByteArray().map { it.toInt() and 0xFF }.toIntArray()
