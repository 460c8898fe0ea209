/*
 * Reports whether a codec can also encode and decode raw bytes.
 */
package com.rennorel.engine.recording.internal

import kotlinx.serialization.BinaryFormat

internal val Codec.supportsBinary get() = this is BinaryFormat
