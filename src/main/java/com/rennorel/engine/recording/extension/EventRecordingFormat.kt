/*
 * Lists the three recording formats; allValues returns them in declaration order.
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.base.EnumAllValues

enum class EventRecordingFormat : EnumAllValues<EventRecordingFormat> {
    CBOR,
    JSON,
    PROTOBUF;

    override fun allValues(): List<EventRecordingFormat> = entries.toList()
}
