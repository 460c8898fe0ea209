/*
 * Streams an activity's events to a remote endpoint over a web socket. On construction it builds
 * one WebSocketRecorder and subscribes it, on the recorder's queue, to every event type the spec
 * produces on the public bus and to frames on the activity's internal bus. Dispose closes the
 * recorder.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.Fulfillments
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.requirement.ARSessionRequirement
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.recording.internal.Codec

internal class SdkExplorerDelegate(
    private val activitySpec: ActivitySpec<*>,
    activity: Activity<*>,
    private val codec: Codec,
    private val publicBus: TypeDispatcher,
    fulfillments: Fulfillments,
    url: String,
    clientId: String,
    trustSelfSingedCerts: Boolean
) : Disposable {

    private var websocketRecorder: WebSocketRecorder? = null

    init {
        val internalBus = activity.internalBus

        // Each run of non-alphanumeric characters becomes one underscore, so "my device#2" turns
        // into "my_device_2" before going into the query string.
        val safeClientId = clientId.replace("[^0-9a-zA-Z]+".toRegex(), "_")

        val recorder = WebSocketRecorder("$url/ws?client=$safeClientId", codec, trustSelfSingedCerts)
        val subscriptions = activitySpec.producedEvents().map {
            publicBus.subscribe(it.type, { e -> recorder.recordEvent(e) }, recorder.queue)
        }
        // AR frames are recorded when an AR session requirement is fulfilled, and camera frames
        // otherwise, never both.
        if (fulfillments.hasFulfillmentFor(ARSessionRequirement())) {
            internalBus.subscribe(ARFrame::class, { e -> recorder.recordEvent(e) }, recorder.queue)
        } else {
            internalBus.subscribe(CameraFrame::class, { e -> recorder.recordEvent(e) }, recorder.queue)
        }
        websocketRecorder = recorder
    }

    override fun dispose() {
        websocketRecorder?.close()
        websocketRecorder = null
    }
}
