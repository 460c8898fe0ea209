package com.rennorel.engine.components

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

/**
 * ComponentInstance stores a running component's state, its configuration,
 * and message bus connection.
 */
public class ComponentInstance<TConfig : ComponentConfig>(
    public val component: NamedComponent<TConfig>,
    public var config: TConfig,
    public var bus: TypeDispatcher? = null) {

    private var isStarted = false
    private var pipelines = emptyList<Pipeline>()

    /**
     * Reconfigure this component instance with a new message bus connection
     * and new configuration.
     *
     * Note that this may occur onto a paused component, to update its
     * configuration or re-connect it to a new message bus pipeline.
     */
    public fun reconfigure(bus: TypeDispatcher?, updatedConfig: TConfig?) {
        // A null argument keeps the current config or bus, so a caller can replace just one of
        // them.
        if (updatedConfig != null) {
            this.config = updatedConfig
        }

        if (bus != null) {
            this.bus = bus
        }

        // This publishes only through a bus that is still set; after stop() cleared it and no new
        // bus was given, nothing is sent.
        if (component.spec.hasFlag(1L)) {
            this.bus?.publish(ComponentConfigUpdate::class, ComponentConfigUpdate(this.config))
        }
    }

    internal fun preload(onPreloaded: () -> Unit) = (component.spec).preload(component, this.config, onPreloaded)

    /**
     * Start processing, or resume after pause. The component must have already been
     * configured with a bus.
     */
    public fun start() {
        // After pause() this flag is still true, so resume(), not start(), continues a paused
        // instance.
        check(!isStarted) { "Started an already running component instance for $component" }
        val bus = this.bus ?: throw IllegalArgumentException("Component $component has not been configured: no bus provided")

        component.spec.start(bus, this.config)

        pipelines = component.spec.pipelinesFor(bus, this.config)
        for (pipeline in pipelines) {
            pipeline.start()
        }

        // This is set only after the spec and every pipeline have started, so if one throws, the
        // instance stays not started.
        isStarted = true

        if (component.spec.hasFlag(1L)) {
            bus.publish(ComponentConfigUpdate::class, ComponentConfigUpdate(this.config))
        }
    }

    /**
     * Pause processing (but maintaining connections to the message bus and not losing state).
     */
    public fun pause() {
        for (pipeline in pipelines) {
            pipeline.stop()
        }
    }

    /**
     * Resume processing after a pause (already configured with a message bus)
     */
    public fun resume() {
        for (pipeline in pipelines) {
            pipeline.start()
        }
    }

    /**
     * Stop receiving messages (i.e. disconnect from the message bus). Restart with a reconfigure call.
     */
    public fun stop() {
        // Pipelines are stopped before they are disposed.
        pause()

        for (pipeline in pipelines) {
            pipeline.dispose()
        }

        pipelines = emptyList()
        // The spec is stopped only if start() completed.
        if (isStarted) {
            (component.spec).stop()
        }

        isStarted = false
        // Clearing the bus means start() needs a reconfigure with a bus first.
        bus = null
    }

    internal fun unload() {
        (component.spec).unload(component, this.config)
    }
}
