/*
 * Declares a WebSocket client activity in the Developer category whose settings are a server URL
 * and a message format, while blocking instantiation of the activity itself.
 */
package com.rennorel.engine.web.websocket.internal

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.parameter

@InternalCoachAPI
public object WebSocketActivitySpec : ActivitySpec<ActivityParameterSet>() {

    /**
     * Each call builds a new anonymous set whose properties are delegated to the shared
     * WebSocketServerUrl and WebSocketMessageFormat parameter objects.
     */
    override fun listAvailableParameters(): ActivityParameterSet = object : ActivityParameterSet() {
        var serverUrl: String by parameter(WebSocketServerUrl)
        var messageFormat: EventRecordingFormat by parameter(WebSocketMessageFormat)
    }

    /**
     * error returns Nothing, so this meets the Activity return type yet always throws
     * IllegalStateException.
     */
    override fun instantiateActivity(bus: TypeDispatcher): Activity<ActivityParameterSet> = error("instantiating this activity is not allowed")

    override val category: String = "Developer"
    override val title: String = "WebSocket Client"
}
