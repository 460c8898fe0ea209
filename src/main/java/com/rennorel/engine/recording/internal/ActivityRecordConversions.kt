/*
 * Each overload maps one legacy record type to a current Record and is picked by the argument's
 * static type. Frames become event records, JSON records are decoded through a serializers module,
 * and null is returned where nothing carries over.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.internal.ARPlaneMeta
import com.rennorel.engine.ar.serialization.SerializedARFrame
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.serialization.SerializedCameraFrame
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.StaticAnchor
import com.rennorel.engine.math.shape.position
import com.rennorel.engine.recording.record.Record
import com.rennorel.engine.recording.serialization.SerializableAugmentedRealitySource
import com.rennorel.engine.recording.serialization.SerializableVideoSource
import com.rennorel.engine.runtime.parameter.SerializableParameterSet
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import com.rennorel.engine.recording.record.ActivityParametersRecord as ParametersRecord
import com.rennorel.engine.recording.record.ActivityRequirementRecord as RequirementRecord
import com.rennorel.engine.recording.record.PublicEventRecord as EventRecordOfRecording

// Conversions of the records of older recordings into the [Record] types that recordings are written in now.

internal fun toActivityRecord(record: ActivityParametersRecord): Record? =
    ParametersRecord(SerializableParameterSet(record.id, record.parameters, record.errors), record.id, record.timestamp)

/**
 * AR and video sources become the markers that the recorder writes for them; other fulfillments were recorded as
 * records of their own and have no value to carry over.
 */
internal fun toActivityRecord(record: ActivityRequirementRecord): Record? =
    RequirementRecord(
        record.id,
        record.type,
        when (record.type) {
            // Matched by qualified class name, so a source recorded under any other name maps to
            // null.
            AugmentedRealitySource::class.qualifiedName -> SerializableAugmentedRealitySource
            VideoSource::class.qualifiedName -> SerializableVideoSource
            else -> null
        },
        record.timestamp
    )

/**
 * Each converted frame gets a fresh uid from Event.uid(), so converting one record twice gives two
 * events with different uids. The record's timestamp serves both the event and the record.
 */
internal fun toActivityRecord(record: ARFrameRecord): Record? =
    EventRecordOfRecording(
        SerializedARFrame(record.camera.toCamera(), record.rotation, record.timestamp, record.planes.map { it.toPlane() }, Event.uid()),
        record.timestamp
    )

/**
 * Works like the AR frame conversion, without planes.
 */
internal fun toActivityRecord(record: CameraFrameRecord): Record? =
    EventRecordOfRecording(
        SerializedCameraFrame(record.camera.toCamera(), record.rotation, record.timestamp, Event.uid()),
        record.timestamp
    )

/**
 * The data is the JSON of a public event whose serial name is the record's type; a type that [serializersModule]
 * does not know gives null.
 */
@OptIn(ExperimentalSerializationApi::class)
internal fun toActivityRecord(record: JsonRecord, serializersModule: SerializersModule): Record? {
    // An unknown serial name ends the conversion here, before any Json is built.
    val deserializer = serializersModule.getPolymorphic(PublicEvent::class, record.type) ?: return null
    val json = Json {
        // Keys that old recordings wrote but the current event class lacks are skipped instead of
        // failing the decode.
        ignoreUnknownKeys = true
        this.serializersModule = serializersModule
    }
    // Malformed data makes decodeFromString throw, and the exception is not caught here.
    return EventRecordOfRecording(json.decodeFromString(deserializer, record.data), record.timestamp)
}

/**
 * An event record holds the event's id and type but not the event, so there is nothing to convert.
 */
internal fun toActivityRecord(record: EventRecord): Record? = null

/**
 * Reads elements 0 to 2: extra elements are ignored, and fewer than three throw
 * IndexOutOfBoundsException.
 */
private fun FloatArray.toFloat3() = make_float3(this[0], this[1], this[2])

/**
 * A missing location or anchor falls back to the pose. The location becomes the position of a
 * static anchor at the pose, and the anchor becomes that static anchor itself; each use builds its
 * own Float4x4.
 */
private fun RecordedARPlaneData.toPlane() = ARPlaneMeta(
    size = size,
    float3Extent = float3Extent.toFloat3(),
    float3Location = float3Location?.toFloat3() ?: StaticAnchor(Float4x4(pose)).position,
    anchor = anchor ?: StaticAnchor(Float4x4(pose)),
    float3RelativeCenter = float3RelativeCenter.toFloat3(),
    float3Geometry = float3Geometry.map { it.toFloat3() },
    pose = Float4x4(pose),
    alignment = alignment,
)
