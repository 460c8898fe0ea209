/*
 * Builds a recording in the older layout, one hex-encoded CBOR Record per line, passes it through
 * CborRecordingConverter and reads the converted stream back as a CBOR Recording. Records the
 * converter understands come out as events or records of the current types with their values
 * carried over. Records it cannot convert are written to the second stream as the same hex lines
 * they arrived as.
 */
package com.rennorel.engine.recording

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlaneAlignment
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.ARFrameRecord
import com.rennorel.engine.recording.internal.ActivityParametersRecord
import com.rennorel.engine.recording.internal.CameraForReplay
import com.rennorel.engine.recording.internal.CameraFrameRecord
import com.rennorel.engine.recording.internal.CborRecordingConverter
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.internal.JsonRecord
import com.rennorel.engine.recording.internal.PublicEventRecord
import com.rennorel.engine.recording.internal.RecordedARPlaneData
import com.rennorel.engine.recording.internal.Record
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.encodeToHexString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import com.rennorel.engine.recording.record.ActivityParametersRecord as ParametersRecord

@RunWith(RobolectricTestRunner::class)
class RecordingConverterTest {
    /**
     * A 4x4 identity matrix: indices 0, 5, 10 and 15 of the flat array are 1.
     */
    private val identity = FloatArray(16) { if (it % 5 == 0) 1f else 0f }
    /**
     * A 3x3 identity (indices 0, 4 and 8), the 4x4 identity for both other matrices, and a 640 by
     * 480 image size.
     */
    private val camera = CameraForReplay(FloatArray(9) { if (it % 4 == 0) 1f else 0f }, identity, identity, 640 to 480)

    @Test
    fun convertsTheRecordsOfAnOlderRecordingAndSetsTheRestAside() {
        val sample = AccelerometerData(1.5, Acceleration(0.0, 0.0, 9.8))
        // Index 13 of the flat pose is the y translation, as the expected plane location (0, -1.4,
        // 0) below shows.
        val floorPose = identity.copyOf().apply { this[13] = -1.4f }
        val floor = RecordedARPlaneData(6f, floatArrayOf(3f, 0f, 2f), floorPose, ARPlaneAlignment.HORIZONTAL)
        val old = listOf(
            JsonRecord(AccelerometerData::class.qualifiedName!!, 1.5, Json.encodeToString(AccelerometerData.serializer(), sample)),
            CameraFrameRecord(timestamp = 2.0, camera = camera),
            ARFrameRecord(timestamp = 2.5, camera = camera, planes = listOf(floor), floorY = -1.4f),
            ActivityParametersRecord("shake", "parameters", 0.5, mapOf("threshold" to "12.0")),
            // An event record without its event, and an event of a type that no module knows.
            PublicEventRecord("shake", "DeviceShakeEvent", 3.0),
            JsonRecord("com.example.Unknown", 3.5, "{}"),
        ).map { Cbor.encodeToHexString(Record.serializer(), it) }

        val converted = ByteArrayOutputStream()
        val unknowns = ByteArrayOutputStream()
        // The same serializers module is passed for both constructor parameters.
        CborRecordingConverter(serializersModule, serializersModule)
            .convertRecording(old.joinToString("\n").byteInputStream(), converted, unknowns)

        val recording = Recording({ converted.toString().lineSequence() }, Codec.buildFor(EventRecordingFormat.CBOR, serializersModule))
        assertEquals(listOf(sample), recording.filterEvent<AccelerometerData>().toList())
        // The camera record and the AR frame record both come back as CameraFrame events in record
        // order, and the second one is an ARFrame.
        val (cameraFrame, arFrame) = recording.filterEvent<CameraFrame>().toList()
        assertEquals(2.0, cameraFrame.timestamp, 0.0)
        assertEquals(ImageDimension(640, 480), cameraFrame.camera.imageDimension)
        // The converter is expected to report Rotate90Degree for these identity matrices.
        assertEquals(Rotation.Rotate90Degree, cameraFrame.rotation)
        val plane = (arFrame as ARFrame).trackablePlanes.single()
        assertEquals(make_float3(3f, 0f, 2f), plane.float3Extent)
        // The extent comes from the recorded extent array, and the location comes from the pose's
        // translation.
        assertEquals(make_float3(0f, -1.4f, 0f), plane.float3Location)
        assertEquals(-1.4f, arFrame.floorY)
        // The parameter record comes back as a record, not an event, with its map unchanged.
        assertEquals(mapOf("threshold" to "12.0"), recording.filterRecord<ParametersRecord>().single().parameterSet.parameters)
        // The event record without its event and the record of unknown type land in the second
        // stream unchanged. Empty lines are dropped, so a trailing line break adds nothing.
        assertEquals(old.takeLast(2), unknowns.toString().lines().filter { it.isNotEmpty() })
    }
}
