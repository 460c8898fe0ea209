package com.rennorel.engine.unity

import android.util.Log
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.web.websocket.WebSocketClient

object WebSocketClientController {
    private var client: WebSocketClient? = null
    private var connected: Boolean = false

    fun start(serverUrl: String) {
        // Call stop first to replace the connection.
        if (client != null) {
            throw IllegalArgumentException("only a single websocket connection is supported at this time")
        }

        // A failed connect clears client before calling start again, so the single-client guard
        // does not throw; this retries with the same URL for every failure.
        client =
            WebSocketClient(
                url = serverUrl,
                onConnected = {
                    connected = true
                    Log.i("Coach-AI", "Connected to $serverUrl")
                },
                onFailure = { ex ->
                    connected = false
                    client = null

                    Log.e("Coach-AI", "Connection to $serverUrl failed. Trying to reconnect.", ex)
                    start(serverUrl)
                },
                onDisconnected = { code, reason ->
                    connected = false
                    Log.i("Coach-AI", "Disconnected from $serverUrl, code: $code reason: ${reason ?: "null"}")
                },
                requireVideoSource = { _, callbackFn -> callbackFn(CoachSdk.unitySession) },
                requireArSession = { _, callbackFn -> callbackFn(CoachSdk.unitySession) },
                format = EventRecordingFormat.PROTOBUF,
                autoConnect = true,
            )
    }

    fun stop() {
        client?.disconnect();
        client = null
    }

    /**
     * stop leaves the connected flag unchanged, so the flag only counts while a client exists.
     */
    fun connected() = client?.let { connected } ?: false
}
