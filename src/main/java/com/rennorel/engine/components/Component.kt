package com.rennorel.engine.components

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.Pipeline

/**
 * Logger tagged "Components", shared by the files of this package.
 */
internal val logger: Logger = Logger.invoke("Components")

/**
 * A component: it describes itself, creates its configuration and builds the pipelines that run it on a bus.
 * Unnamed, it is its own [NamedComponent].
 */
abstract class Component<C : ComponentConfig> : NamedComponent<C> {
    override val name: Any? get() = null
    override val spec: Component<C> get() = this

    /** The id a runtime registers and finds the component by. */
    open val identifier: String = this::class.qualifiedName ?: "anonymousComponent"
    open val title: String = ""
    open val description: String = ""
    open val useCase: String = ""
    open val limitations: String = ""
    open val category: String = ""

    /** Bit 1: the component can be reconfigured while running. */
    open val flags: Long = 0L

    fun hasFlag(flag: Long): Boolean = flags and flag == flag

    abstract override fun instantiateConfig(): C

    fun instantiateConfig(parameters: Map<String, Any>): C = instantiateConfig().apply { setValues(parameters) }

    fun configure(parameters: Map<String, Any?>): ConfiguredComponent<C> =
        ConfiguredComponent(this, instantiateConfig().apply { setValues(parameters) })

    fun configure(config: C): ConfiguredComponent<C> = ConfiguredComponent(this, config)

    /** The default configuration with the serialized parameter values of [config] (e.g. a preset's). */
    fun configureFromSerialized(config: Map<String, String>): ConfiguredComponent<C> =
        ConfiguredComponent(this, instantiateConfig().apply { ingestSerializedParameters(config) })

    fun asNamedComponent(name: Any?): NamedComponentSpec<C> = NamedComponentSpec(this, name)

    open fun produces(): ProducedEvents = ProducedEvents()

    open fun consumes(): ConsumedEvents = ConsumedEvents()

    open fun pipelinesFor(bus: TypeDispatcher, config: C): List<Pipeline> = emptyList()

    open fun start(bus: TypeDispatcher, config: C) {}

    open fun stop() {}

    open fun preload(namedComponent: NamedComponent<C>, configuration: C, onPreloaded: () -> Unit) = onPreloaded()

    open fun unload(namedComponent: NamedComponent<C>, configuration: C) {}
}
