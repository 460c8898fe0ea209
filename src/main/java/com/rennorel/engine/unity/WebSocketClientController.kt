package com.rennorel.engine.unity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.web.websocket.WebSocketClient

object WebSocketClientController {
    private const val RECONNECT_DELAY_MILLIS = 1000L

    private var client: WebSocketClient? = null
    private var connected: Boolean = false

    fun start(serverUrl: String) {
        // Call stop first to replace the connection.
        if (client != null) {
            throw IllegalArgumentException("only a single websocket connection is supported at this time")
        }

        // A failed connect retries with the same URL after RECONNECT_DELAY_MILLIS, on the main
        // thread, and only while the failed client is still the current one: stop or a newer start
        // ends the retries. The client is cleared first, so the single-client guard does not throw.
        var self: WebSocketClient? = null
        self =
            WebSocketClient(
                url = serverUrl,
                onConnected = {
                    connected = true
                    Log.i("Coach-AI", "Connected to $serverUrl")
                },
                onFailure = { ex ->
                    connected = false

                    Log.e("Coach-AI", "Connection to $serverUrl failed. Trying to reconnect.", ex)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (client === self) {
                            client = null
                            start(serverUrl)
                        }
                    }, RECONNECT_DELAY_MILLIS)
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
        client = self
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
