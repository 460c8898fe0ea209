package com.rennorel.engine.components

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.logging.Logger

object ComponentService {
    private val logger = Logger("ComponentService")

    /**
     * Pairs a preloaded component with its instance.
     */
    private data class PreloadedComponent(
        val spec: NamedComponent<*>,
        val instance: ComponentInstance<*>
    )

    /**
     * A var because unload replaces the whole list; entries keep load order.
     */
    private var preloadedComponents = mutableListOf<PreloadedComponent>()
    /**
     * A LinkedHashMap, so values keep activation order; re-activating an existing key keeps its
     * original position.
     */
    private val activeComponents = mutableMapOf<NamedComponent<*>, ComponentInstance<*>>()
    /**
     * running and paused never share a key; a component in neither map counts as stopped, active
     * or not.
     */
    private val runningComponents = mutableMapOf<NamedComponent<*>, ComponentInstance<*>>()
    private val pausedComponents = mutableMapOf<NamedComponent<*>, ComponentInstance<*>>()

    /**
     * Lists the components that are active (i.e. configured).
     * The components are ordered from the oldest to the newest.
     */
    val components: List<ComponentInstance<*>> get() = activeComponents.values.toList()

    /** Counts the components that are preloaded. */
    val preloadedComponentCount: Int get() {
        ensureMainThread()
        return preloadedComponents.size
    }

    private fun getPreloaded(spec: NamedComponent<*>): PreloadedComponent? {
        ensureMainThread()
        return preloadedComponents.find { it.spec == spec }
    }

    /**
     * Tells if the given component is preloaded.
     */
    fun isPreloaded(spec: NamedComponent<*>): Boolean {
        ensureMainThread()
        return getPreloaded(spec) != null
    }

    /**
     * Tells if the given component is active (i.e. configured).
     */
    fun isActive(component: NamedComponent<*>): Boolean {
        ensureMainThread()
        return activeComponents[component] != null
    }

    /**
     * False for a preloaded but inactive component, and also when the active instance holds a null
     * config.
     */
    fun isConfigured(component: NamedComponent<*>): Boolean {
        return getConfig(component) != null
    }

    /**
     * Tells if the given component is stopped.
     */
    fun isStopped(component: NamedComponent<*>): Boolean {
        ensureMainThread()
        return !(isPaused(component) || isRunning(component))
    }

    /**
     * Tells if the given component is running.
     */
    fun isRunning(component: NamedComponent<*>): Boolean {
        ensureMainThread()
        return runningComponents[component] != null
    }

    /**
     * Tells if the given component is paused.
     */
    fun isPaused(component: NamedComponent<*>): Boolean {
        ensureMainThread()
        return pausedComponents[component] != null
    }

    /**
     * Retrieves the last config that was used to configure the given component.
     */
    @Suppress("UNCHECKED_CAST")
    fun <C: ComponentConfig> getConfig(component: NamedComponent<C>): C? {
        ensureMainThread()
        return activeComponents[component]?.config as C?
    }

    /**
     * Activate the given component, does not start it.
     * The given component must be preloaded.
     */
    fun activate(component: NamedComponent<*>) {
        logger.debug { "Activating component $component" }
        ensureMainThread()
        val preloadedComponent = getPreloaded(component)
            ?: throw IllegalArgumentException("Component was not loaded")
        // The previous instance is stopped first so it does not keep running once it is no longer
        // tracked as active.
        if (activeComponents[component] != null)
            stop(component)
        activeComponents[component] = preloadedComponent.instance
    }

    /**
     * Starts the given component with the given configuration.
     * The given component must be activated and currently stopped.
     */
    @Suppress("UNCHECKED_CAST")
    fun <C: ComponentConfig> start(component: NamedComponent<out C>) {
        logger.debug { "Starting component $component" }
        ensureMainThread()
        // An inactive component also counts as stopped, so it passes here and fails at the lookup
        // below.
        if (!isStopped(component))
            throw IllegalStateException("Component was already running, please first " +
                    "stop the component before restarting with different config")
        val activeInstance = (activeComponents[component] as? ComponentInstance<C>)
            ?: throw IllegalArgumentException("Component $component was not loaded before being activated")
        activeInstance.start()
        // Keyed by the instance's component, the same key that pause, resume and stop use.
        runningComponents[activeInstance.component] = activeInstance
    }

    /**
     * Starts the given component if it is stopped, does nothing if it is already running,
     * or resumes it if it is paused.
     *
     * Reconfigures the component if it is stopped.
     *
     * Does not restart the component if it is already running.
     */
    fun <C: ComponentConfig> startOrResume(component: NamedComponent<out C>, config: C?, bus: TypeDispatcher?) {
        // The config and bus are used only on the stopped path; a running or paused component
        // keeps its current config.
        if (isRunning(component))
            return
        if (isPaused(component))
            resume(component)
        else {
            // Reconfigure the component only if it is stopped
            configure(component, config, bus)
            start(component)
        }
    }

    /**
     * Starts the given component if it is stopped with the given configuration,
     * if it is running then automatically stop it and restart it with the given configuration.
     * If the component supports the reconfigure flag and it is already running,
     * just reconfigures the component instead of restarting it.
     */
    fun <C: ComponentConfig> startOrRestart(component: NamedComponent<out C>,
                                            config: C?, bus: TypeDispatcher?) {
        // Flag 1: the component can be reconfigured while running
        if (component.spec.hasFlag(1L)) {
            configure(component, config, bus)
            if (isStopped(component))
                start(component)
        } else {
            // Without the reconfigure flag, configure throws unless the component is stopped, so
            // it is stopped first.
            if (!isStopped(component))
                stop(component)
            configure(component, config, bus)
            start(component)
        }
    }

    /**
     * Configures an active component with the given config, can be called multiple times
     * if the component is not running or it supports the reconfigure flag.
     * If the component was running and supports the reconfigure flag,
     * reconfigures the running component instead of the next one.
     */
    @Suppress("UNCHECKED_CAST")
    fun <C: ComponentConfig> configure(component: NamedComponent<out C>, config: C?, bus: TypeDispatcher?) {
        logger.debug { "Configuring component $component" }
        ensureMainThread()
        // Flag 1: the component can be reconfigured while running
        if (component.spec.hasFlag(1L))
            logger.debug { "Reconfiguring component $component while running" }
        else if (!isStopped(component))
            throw IllegalArgumentException("Component $component is not stopped")
        // Checked after the stopped test, so an inactive component gets this error rather than the
        // "not stopped" one.
        val activeInstance = (activeComponents[component] as? ComponentInstance<C>)
            ?: throw IllegalArgumentException("Component $component was not activated before being configured")
        activeInstance.reconfigure(bus, config)
    }

    /**
     * Pause the given active component.
     */
    fun pause(component: NamedComponent<*>) {
        logger.debug { "Pause component: $component" }
        ensureMainThread()
        // A no-op when stopped or already paused.
        if (!isRunning(component))
            return
        val activeInstance = activeComponents[component]
            ?: throw IllegalArgumentException("Component $component was not loaded before being activated")
        activeInstance.pause()
        runningComponents.remove(activeInstance.component)
        pausedComponents[activeInstance.component] = activeInstance
    }

    /**
     * Resume the given active component.
     */
    fun resume(component: NamedComponent<*>) {
        logger.debug { "Resume component: $component" }
        ensureMainThread()
        // A no-op when running or stopped.
        if (!isPaused(component))
            return
        val activeInstance = activeComponents[component]
            ?: throw IllegalArgumentException("Component $component was not loaded before being activated")
        activeInstance.resume()
        pausedComponents.remove(activeInstance.component)
        runningComponents[activeInstance.component] = activeInstance
    }

    /**
     * Stops the given active components.
     */
    fun stop(component: NamedComponent<*>) {
        logger.debug { "Stop component: $component" }
        ensureMainThread()
        // A no-op for an inactive component. An active but already stopped instance still receives
        // stop().
        val activeInstance = activeComponents[component] ?: return
        activeInstance.stop()
        runningComponents.remove(activeInstance.component)
        pausedComponents.remove(activeInstance.component)
    }

    /**
     * Stops then deactivate the given components.
     */
    fun deactivate(component: NamedComponent<*>) {
        logger.debug { "Deactivating component: $component" }
        ensureMainThread()
        stop(component)
        activeComponents.remove(component)
    }

    /**
     * The given component data and configuration is loaded, but not activated.
     * If state changes during the loading process, the function returns but the loading may still be in progress!
     */
    fun <C: ComponentConfig> load(component: NamedComponent<C>,
                                  shouldActivate: Boolean = false, onDone: () -> Unit = {}) {
        // Uses the component's default config from instantiateConfig.
        load(ConfiguredComponent(component, component.instantiateConfig()), shouldActivate, onDone)
    }

    /**
     * The given component data and configuration is loaded with the given config, but not activated.
     * If state changes during the loading process, the function returns but the loading may still be in progress!
     */
    fun <C: ComponentConfig> load(component: NamedComponent<C>, config: C,
                                  shouldActivate: Boolean = false, onDone: () -> Unit = {}) {
        load(ConfiguredComponent(component, config), shouldActivate, onDone)
    }

    /**
     * The given components data and configuration is loaded, but not activated.
     * If state changes during the loading process, the function returns but the loading may still be in progress!
     */
    fun load(components: ConfiguredComponent<*>, shouldActivate: Boolean = false, onDone: () -> Unit = {}) {
        load(listOf(components), shouldActivate, onDone)
    }

    /**
     * Loads the given components data and configuration, but does not activate them.
     * If state changes during the loading process, the function returns but the loading may still be in progress!
     */
    fun load(components: Collection<ConfiguredComponent<*>>, shouldActivate: Boolean = false,
             onDone: () -> Unit = {}) {
        components.forEach { logger.debug { "Load component: ${it.component}" } }
        ensureMainThread()
        // Already preloaded components are skipped, so their existing instance and config are kept
        // and the config given here is not used.
        val toBeLoaded = components.filter { !isPreloaded(it.component) }
        // This local list holds only the new entries; this.preloadedComponents is the service-wide
        // list.
        val preloadedComponents = ArrayList<PreloadedComponent>()
        toBeLoaded.forEach {
            val instance = it.instantiate()
            val preloadedComponent =
                PreloadedComponent(it.component, instance)
            // Entries are registered before their async preload finishes, so isPreloaded is true
            // and activate succeeds right away.
            this.preloadedComponents.add(preloadedComponent)
            preloadedComponents.add(preloadedComponent)
        }
        // Activation covers every given component, including ones preloaded earlier, and happens
        // before any preload callback. An already active component is stopped by activate.
        if (shouldActivate) {
            components.forEach { activate(it.component) }
        }
        // Preloads run one at a time: the next starts only when the previous one's callback fires,
        // and onDone runs once after the last. With nothing new to load, onDone runs immediately
        // and synchronously. If a preload never calls back, onDone never runs.
        fun iterativelyPreloadComponents(componentsIterator: Iterator<PreloadedComponent>) {
            if (componentsIterator.hasNext())
                componentsIterator.next().instance.preload {
                    iterativelyPreloadComponents(componentsIterator)
                }
            else
                onDone()
        }
        iterativelyPreloadComponents(preloadedComponents.iterator())
    }

    /**
     * Deactivate and unload the given component.
     */
    fun unload(component: NamedComponent<*>) {
        unload(listOf(component))
    }

    /**
     * Deactivate and unload the given components.
     */
    fun unload(components: Collection<NamedComponent<*>>) {
        components.forEach { logger.debug { "Unload component: $it" } }
        ensureMainThread()
        for (component in components) {
            deactivate(component)
        }
        // Unload after deactivating all components
        val (deletedComponents, updatedComponents) = preloadedComponents.partition { it.spec in components }
        preloadedComponents = updatedComponents.toMutableList()
        deletedComponents.forEach { it.instance.unload() }
    }

    /**
     * Stops all active components.
     */
    fun stopAllActive() {
        logger.debug { "Stop all active components" }
        ensureMainThread()
        // Every active instance is stopped, including ones already stopped; both state maps are
        // then emptied wholesale.
        for (component in activeComponents.values) {
            component.stop()
        }
        pausedComponents.clear()
        runningComponents.clear()
    }

    /**
     * Stop and deactivate all components.
     */
    fun deactivateAll() {
        logger.debug { "Deactivate all components" }
        ensureMainThread()
        stopAllActive()
        activeComponents.clear()
    }

    /**
     * Stop, deactivate and unload all components.
     */
    fun unloadAll() {
        ensureMainThread()
        stopAllActive()
        // Active instances get stop() a second time through deactivate inside unload.
        unload(preloadedComponents.map { it.spec })
        preloadedComponents.clear()
    }

    /**
     * Compares by instance, so a preloaded entry counts as active only if its own instance is the
     * active one.
     */
    private val inactiveComponents: List<PreloadedComponent> get() =
        preloadedComponents.filter { !activeComponents.values.contains(it.instance) }

    /**
     * Unloads all preloaded components that are not active.
     */
    fun unloadInactive() {
        unload(inactiveComponents.map { it.spec })
    }

    /**
     * The maps and list are plain non-synchronized collections, so each public entry point checks
     * the thread first.
     */
    private fun ensureMainThread() {
        if (!onMainThread())
            throw IllegalStateException("ComponentService can only be called from main thread")
    }
}
