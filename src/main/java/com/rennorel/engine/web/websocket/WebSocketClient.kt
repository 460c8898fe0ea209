/*
 * Connects a remote controller to local component runtimes over one web socket. connect opens the
 * socket with a listener that decodes each incoming text or binary frame with the codec and passes
 * it to handleMessage. handleMessage dispatches on the message type to create, pause, stop, load,
 * configure or subscribe within ComponentRuntime instances kept in componentRuntimes by id. Most
 * requests are answered with a Status whose refId is the request's msgId, sent through the same
 * socket in the mode fixed at construction. Loading a component rebuilds the codec with that
 * runtime's serializers, and stopRuntimes tears all runtimes down on the main thread queue when
 * the connection fails or closes.
 */
package com.rennorel.engine.web.websocket

import androidx.annotation.VisibleForTesting
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.components.ARPublisher
import com.rennorel.engine.ar.components.AugmentedRealitySourceParameter
import com.rennorel.engine.camera.Position
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.components.CameraPublisher
import com.rennorel.engine.camera.components.VideoSourceParameter
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.publishRuntimeType
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.internal.supportsBinary
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.web.WebSocket
import com.rennorel.engine.web.WebSocketListener
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.SerializationException
import kotlinx.serialization.modules.SerializersModule

/**
 * A client for the RennoRel web socket API.
 *
 * Handles messages sent from a controlling [WebSocket]
 * by interacting with the [ComponentRuntime] directly.
 *
 * Sends internal events to the underlying [WebSocket].
 *
 * @param socket is the [WebSocket] to process messages from
 * @param onConnected is the callback that is invoked if the web socket was opened/ connected
 * @param onFailure is the callback invoked if a connection error occurred
 * @param requireVideoSource is a function to obtain a video source for
 *                           accessing camera frames from a given camera position
 * @param codec is the serialization logic used by the web socket connection
 * @param enableBinaryMessages choose whether to process the connection as binary [WebSocketMessage]
 *                             or text based [WebSocketMessage] messages.
 */
class WebSocketClient internal constructor(
    @VisibleForTesting
    internal val socket: WebSocket,
    private val onConnected: () -> Unit = { },
    private val onFailure: (Throwable) -> Unit = { throw it },
    private val onDisconnected: (Int, String?) -> Unit = { _, _ -> },
    private val requireVideoSource: (Position, (VideoSource) -> Unit) -> Unit = { _, _ -> },
    private val requireArSession: (Position, (AugmentedRealitySource) -> Unit) -> Unit = { _, _ -> },
    private var codec: Codec,
    private val enableBinaryMessages: Boolean = codec.supportsBinary,
    autoConnect: Boolean = false,
) {

    companion object {
        private val logger = Logger("RennoRel WebSocketClient")
    }

    // Builds the socket from the url and a codec for the given format over the shared
    // serializersModule; enableBinaryMessages is then left to its default, so the mode follows
    // whether that codec supports binary.
    constructor(
        url: String,
        onConnected: () -> Unit = { },
        onFailure: (Throwable) -> Unit = { throw it },
        onDisconnected: (Int, String?) -> Unit = { _, _ -> },
        requireVideoSource: (Position, (VideoSource) -> Unit) -> Unit = { _, _ -> },
        requireArSession: (Position, (AugmentedRealitySource) -> Unit) -> Unit = { _, _ -> },
        format: EventRecordingFormat = EventRecordingFormat.JSON,
        autoConnect: Boolean = false,
        trustSelfSignedCerts: Boolean = false
    ) : this(
        WebSocket(
            url,
            trustSelfSignedCerts
        ),
        onConnected,
        onFailure,
        onDisconnected,
        requireVideoSource,
        requireArSession,
        Codec.buildFor(
            format,
            serializersModule
        ),
        autoConnect = autoConnect
    )

    /* activity runtime */

    private var activityRuntime: ActivityRuntime<out ActivityParameterSet>? = null

    /* component runtimes */

    @VisibleForTesting
    internal val componentRuntimes = mutableMapOf<String, ComponentRuntime>()

    /* thread safety */

    private val mainThreadQueue = DispatchQueue.mainThreadQueue("WebSocketClient-$this")

    /* socket functions */

    private var disconnected = true

    // Property initializers and init blocks run in textual order, so this block must stay below
    // mainThreadQueue and disconnected, which connect reads.
    init {
        if (autoConnect) {
            this.connect()
        }
    }

    fun connect() {
        // disconnected starts true and onClosing, onClosed or onFailure set it back, so a later
        // connect() can open the socket again.
        if (!disconnected) return
        // Set before the socket is opened, so a second connect call made while the first is still
        // opening returns early instead of opening another socket.
        disconnected = false
        socket.openSocket(
            object : WebSocketListener {
                override fun onOpen() {
                    logger.debug { "Established connection to ${socket.url}" }
                    onConnected()
                }

                // Marks the client as disconnected so connect can be called again, reports the
                // error, then tears down every runtime.
                override fun onFailure(t: Throwable) {
                    logger.error(t, "Connection with ${socket.url} failed")
                    disconnected = true
                    this@WebSocketClient.onFailure(t)
                    stopRuntimes()
                }

                override fun onMessage(msg: String) {
                    // A frame in the wrong mode is never decoded, so there is no msgId to
                    // reference and the error Status goes out with a null refId.
                    if (enableBinaryMessages) {
                        logger.error("Expected binary communication but got a text message")
                        replyError()
                        return
                    }
                    try {
                        // Only decoding errors are caught here; failures while handling a decoded
                        // message are caught inside handleMessage and answered there.
                        val message = codec.decodeFromString(WebSocketMessage.serializer(), msg)
                        handleMessage(message)
                    } catch (ex: SerializationException) {
                        logger.error(ex, "invalid message received")
                        replyError(message = "invalid message format")
                    }
                }

                override fun onMessage(bytes: ByteArray) {
                    logger.verbose { "Received binary message: ${bytes.size} bytes" }
                    if (!enableBinaryMessages) {
                        logger.error("Expected text communication but got a binary message")
                        replyError()
                        return
                    }
                    try {
                        // The cast assumes enableBinaryMessages is only true for a codec that
                        // implements BinaryFormat, as the default from supportsBinary provides.
                        val message = (codec as BinaryFormat).decodeFromByteArray(WebSocketMessage.serializer(), bytes)
                        handleMessage(message)
                    } catch (ex: SerializationException) {
                        logger.error(ex, "invalid message received")
                        replyError(message = "invalid message format")
                    }
                }

                // Both onClosing and onClosed call onDisconnected, so one close can reach the
                // callback twice; only onClosed also stops the runtimes.
                override fun onClosing(code: Int, reason: String?) {
                    disconnected = true
                    logger.info { "Closing connection to ${socket.url}. Reason ${reason ?: code}" }
                    onDisconnected(code, reason)
                }

                override fun onClosed(code: Int, reason: String?) {
                    disconnected = true
                    logger.info { "Closed connection to ${socket.url}. Reason ${reason ?: code}" }
                    onDisconnected(code, reason)
                    stopRuntimes()
                }
            }
        )
    }

    @VisibleForTesting
    fun stopRuntimes() {
        // Teardown is posted asynchronously, so the runtimes may still exist when this returns;
        // ResetClient relies on this and replies OK before the teardown has run.
        mainThreadQueue.async {
            activityRuntime?.abort()
            activityRuntime = null
            componentRuntimes.forEach { (_, runtime) -> runtime.unload() }
            componentRuntimes.clear()
        }
    }

    fun disconnect() {
        // Only requests the close; the disconnected flag and runtime teardown follow from the
        // listener's onClosing and onClosed callbacks.
        socket.closeSocket(reason = "quitting")
    }

    fun send(string: String) {
        socket.sendMessage(string)
    }

    fun send(bytes: ByteArray) {
        socket.sendMessage(bytes)
    }

    // Uses the current codec, which updateSerializer may have rebuilt, but the text or binary
    // choice never changes after construction.
    fun send(message: WebSocketMessage) {
        if (enableBinaryMessages) {
            send((codec as BinaryFormat).encodeToByteArray(WebSocketMessage.serializer(), message))
        } else {
            send(codec.encodeToString(WebSocketMessage.serializer(), message))
        }
    }

    private fun send(event: PublicEvent, subscriptionId: Long? = null) {
        send(PublicEventMessage(event, subscriptionId))
    }

    // Uses the request's msgId as refId so the client can match the error to the request it sent.
    private fun replyError(message: WebSocketMessage, reply: String? = null) {
        replyError(message.msgId, reply)
    }

    // A call with a named String message argument, such as replyError(message = "..."), resolves
    // to this overload because the other one has no default for its WebSocketMessage parameter.
    private fun replyError(refId: Int? = null, message: String? = null) {
        send(
            Status(
                Status.StatusCode.ERROR,
                message = message,
                refId = refId
            )
        )
    }

    private fun replyOk(message: WebSocketMessage, reply: String? = null) {
        replyOk(message.msgId, reply)
    }

    // With both parameters left at null, the OK Status carries no refId and no text.
    private fun replyOk(refId: Int? = null, message: String? = null) {
        send(
            Status(
                Status.StatusCode.OK,
                message = message,
                refId = refId
            )
        )
    }

    /* handle messages */

    @Throws(InvalidLicenseException::class)
    private fun getRuntime(runtimeId: String): ComponentRuntime =
        componentRuntimes.getOrPut(runtimeId) { ComponentRuntime(runtimeId) }

    // Throws WebSocketException when the named component is not loaded in this runtime;
    // handleMessage turns that into an error reply whose refId is the request's msgId.
    private fun getLoadedComponent(
        runtime: ComponentRuntime,
        componentId: String,
        name: String?
    ): NamedComponent<ComponentConfig> {
        val namedComponent = runtime.asNamedComponent(getComponent(componentId), name) as NamedComponent<ComponentConfig>
        if (!runtime.isLoaded(namedComponent)) {
            throw WebSocketException("component $componentId:${namedComponent.name} must be loaded first!")
        }
        return namedComponent
    }

    // Maps the IllegalArgumentException from the component registry to a WebSocketException, so
    // the reply names the unknown id.
    private fun getComponent(componentId: String): Component<ComponentConfig> {
        return try {
            ComponentRuntime.componentBy(componentId) as Component<ComponentConfig>
        } catch (ex: IllegalArgumentException) {
            throw WebSocketException("unknown component: $componentId", ex)
        }
    }

    // The new module includes the previous codec's module, so serializers accumulate across loads;
    // the format stays the same, so the text or binary mode still matches.
    private fun updateSerializer(runtime: ComponentRuntime) {
        val onDemandSerializer = SerializersModule {
            include(codec.serializersModule)
            include(runtime.serializersModule())
        }
        codec = Codec.buildFor(
            codec.format,
            onDemandSerializer
        )
    }

    // Captures the socket and the codec as they are now, so a subscription keeps encoding with the
    // codec current at subscribe time even after later loads rebuild it.
    private fun makeSubscriptionCallback(): (PublicEvent) -> Unit {
        val localSocketRef = socket
        val callback: (PublicEvent) -> Unit
        if (enableBinaryMessages) {
            val binaryCodec: BinaryFormat = codec as BinaryFormat
            // Each event is sent with a null subscriptionId, so the message itself does not say
            // which subscription it came from.
            callback = {
                localSocketRef.sendMessage(
                    binaryCodec.encodeToByteArray(
                        WebSocketMessage.serializer(),
                        PublicEventMessage(it, null)
                    )
                )
            }
        } else {
            val textCodec = codec
            callback = {
                localSocketRef.sendMessage(
                    textCodec.encodeToString(
                        WebSocketMessage.serializer(),
                        PublicEventMessage(it, null)
                    )
                )
            }
        }
        return callback
    }

    @VisibleForTesting
    internal fun handleMessage(webSocketMessage: WebSocketMessage) {
        logger.verbose { "Processing ${webSocketMessage::class.simpleName} message ${webSocketMessage.msgId}" }
        try {
            when (webSocketMessage) {
                is ResetClient -> {
                    stopRuntimes()
                    replyOk(webSocketMessage, "resetting client")
                }
                is StartComponentRuntime -> {
                    val (runtimeId, unpause) = webSocketMessage
                    // The IllegalArgumentException is caught by the generic handler below and
                    // answered with an error Status carrying this text.
                    if (activityRuntime != null) throw IllegalArgumentException("can not start component runtime with activity already active")
                    val runtime = componentRuntimes.getOrPut(runtimeId) { ComponentRuntime(runtimeId) }
                    // The OK reply is sent only once the runtime reports ready; an exception
                    // thrown inside these callbacks happens outside the try below and gets no
                    // error reply.
                    mainThreadQueue.async {
                        runtime.onReady {
                            if (unpause)
                                runtime.start()
                            replyOk(webSocketMessage)
                            logger.debug { "Started component runtime $runtimeId" }
                        }
                    }
                }
                is PauseComponentRuntime -> {
                    val runtimeId = webSocketMessage.runtimeId
                    val runtime = getRuntime(runtimeId)
                    runtime.pause {
                        replyOk(webSocketMessage)
                        logger.debug { "Paused component runtime $runtimeId" }
                    }
                }
                is StopComponentRuntime -> {
                    val runtimeId = webSocketMessage.runtimeId
                    // If no runtime has this id, remove returns null, unload is never called and
                    // no reply is sent.
                    componentRuntimes.remove(runtimeId)?.unload {
                        replyOk(webSocketMessage)
                        logger.debug { "Stopped component runtime $runtimeId" }
                    }
                }
                is ConfigureComponent -> {
                    // Starts from a freshly instantiated config for the component's spec, not its
                    // current one, and applies only the parameters given in configParams.
                    val (runtimeId, componentId, name, configParams) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    getLoadedComponent(runtime, componentId, name).let { rawComponent ->
                        val config = rawComponent.spec.instantiateConfig()
                        configParams?.let {
                            config.ingestSerializedParameters(configParams)
                        }
                        runtime.reconfigure(rawComponent, config) {
                            replyOk(webSocketMessage)
                        }
                    }
                }
                is LoadComponent -> {
                    val (runtimeId, componentId, name, configParams) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    val component = getComponent(componentId)
                    val namedComponent = runtime.asNamedComponent(component, name)
                    val config = component.spec.instantiateConfig()
                    configParams?.let {
                        config.ingestSerializedParameters(it)
                    }
                    if (componentId == ARPublisher.identifier) {
                        // Only the exact value "BACK" selects the back camera; any other value, a
                        // missing key or null configParams gives FRONT.
                        val cameraPosition = when (configParams?.get("CameraPosition")) {
                            "BACK" -> Position.BACK
                            else -> Position.FRONT
                        }
                        // The source is written into config inside the callback, so it is part of
                        // the configuration passed to configure below only if the callback runs
                        // before that call; the default requireArSession never calls it.
                        requireArSession(cameraPosition) { source ->
                            logger.debug { "acquired ar session on $cameraPosition camera" }
                            source.let { config.setValue(AugmentedRealitySourceParameter, source) }
                        }
                    } else if (componentId == CameraPublisher.identifier) {
                        val cameraPosition = when (configParams?.get("CameraPosition")) {
                            "BACK" -> Position.BACK
                            else -> Position.FRONT
                        }
                        // The same timing applies to the video source: it reaches the component
                        // only if requireVideoSource calls back before configure runs.
                        requireVideoSource(cameraPosition) { source ->
                            logger.debug { "acquired camera session on $cameraPosition camera" }
                            source.let { config.setValue(VideoSourceParameter, it) }
                        }
                    }
                    // The codec is rebuilt before the load completes, so later messages can use
                    // types from this runtime's serializers; subscription callbacks made earlier
                    // keep their old codec.
                    namedComponent.configure(config).let { rawComponent ->
                        updateSerializer(runtime)
                        runtime.load(rawComponent) {
                            logger.debug { "Component $componentId:${namedComponent.name} loaded in runtime $runtimeId" }
                            replyOk(webSocketMessage)
                        }
                    }
                }
                is StartComponent -> {
                    val (runtimeId, componentId, name) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    val component = getLoadedComponent(runtime, componentId, name)
                    runtime.start(component) {
                        logger.debug { "Component $componentId:${component.name} started in runtime $runtimeId" }
                        replyOk(webSocketMessage)
                    }
                }
                is StopComponent -> {
                    val (runtimeId, componentId, name) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    val component = getLoadedComponent(runtime, componentId, name)
                    // Stopping a component unloads it from the runtime, so StartComponent will
                    // fail for it until a LoadComponent is sent again.
                    runtime.unload(component = component) {
                        logger.debug { "Component $componentId:${component.name} stopped in runtime $runtimeId" }
                        replyOk(webSocketMessage)
                    }
                }
                is PublishComponentEvent -> {
                    val (runtimeId, event) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    // Publishing sends no reply when it succeeds; only a failure produces an error
                    // Status.
                    runtime.bus.publishRuntimeType(event)
                }
                is SubscribeComponentEvent -> {
                    val (runtimeId, event, subscriptionId) = webSocketMessage
                    val runtime = getRuntime(runtimeId)
                    // The runtime's subscription uid is sent as subscriptionId, while the
                    // request's own subscriptionId field is echoed as refId, not its msgId; the
                    // SubscriptionResult gets a fresh msgId.
                    val uid = runtime.subscribe(event, makeSubscriptionCallback())
                    send(SubscriptionResult(uid, refId = subscriptionId))
                }
                is UnsubscribeComponentEvent -> {
                    val runtime = getRuntime(webSocketMessage.runtimeId)
                    // Expects the uid sent back earlier in SubscriptionResult, not the id the
                    // client chose.
                    runtime.unsubscribe(webSocketMessage.subscriptionId)
                    replyOk(webSocketMessage)
                }

                else -> replyError(message = "unsupported message ${webSocketMessage::class.simpleName}")
            }
        } catch (e: WebSocketException) {
            logger.error(e, e.message)
            // A ref set on the exception takes precedence over the request's msgId as the reply's
            // refId.
            replyError(e.ref ?: webSocketMessage.msgId, e.message)
        } catch (e: Exception) {
            // The fallback text is only logged; the reply carries e.message, which can be null.
            val errorMessage = e.message ?: "failed handling message: ${webSocketMessage.msgId}"
            logger.error(e, errorMessage)
            replyError(webSocketMessage.msgId, e.message)
        }
    }
}
