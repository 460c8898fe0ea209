package com.rennorel.engine.components

import com.rennorel.engine.SDK
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.collections.copyOnWriteListOf
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.device.Platform
import com.rennorel.engine.device.platform
import com.rennorel.engine.ensureInitialized
import com.rennorel.engine.loadAllTypedClasses
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.resources.ResourceManager
import kotlin.reflect.KClass

class ComponentRuntime @JvmOverloads @Throws(InvalidLicenseException::class) constructor(id: Any? = null, private val exceptionHandler: (Throwable) -> Unit = ComponentRuntime::defaultExceptionHandler): Disposable {

    /**
     * Being a data class, equality is by value. Components from the same runtime with equal inner
     * names compare equal, which the loaded and loading checks rely on.
     */
    private data class RuntimeComponentName(val runtimeId: Any, val componentName: Any?)

    init {
        if (!SDK.initialized) {
            if (platform == Platform.ANDROID) {
                SDK.logHandler?.log("SDK", LogLevel.ERROR) { "Please initialize engine before instantiating a ComponentRuntime. Crash below is for debugging purposes only!" }
            } else {
                SDK.logHandler?.log("SDK", LogLevel.ERROR) { "Please initialize engine before instantiating a ComponentRuntime. Crash below is for debugging purposes only!" }
            }
            // Reached only when the SDK is not initialised. The error is logged first so it
            // appears before any failure raised by ensureInitialized.
            SDK.ensureInitialized()
        }
    }

    val bus = TypeDispatcher()
    /**
     * A caller-supplied id is used as-is. Otherwise ids come from a shared counter, so the first
     * generated id is 1.
     */
    val id = id ?: idGenerator.addAndGet(1)
    private val internalDisposed = AtomicBoolean(false)
    val disposed: Boolean
        get() = internalDisposed.value

    /**
     * The queue name embeds this runtime's toString, so each runtime gets its own distinct queue
     * label.
     */
    private val mainQueue = DispatchQueue.mainThreadQueue("ComponentRuntime-$this")
    internal val loadedComponents = copyOnWriteListOf<ConfiguredComponent<*>>()
    val components: List<NamedComponent<*>>
        get() = loadedComponents.map { it.component } + componentsInLoading
    internal val componentsInLoading = copyOnWriteListOf<NamedComponent<*>>()

    internal val componentsInConfiguration = AtomicInt(0)
    internal val componentListeners = copyOnWriteListOf<ComponentRuntimeListener>()

    companion object {
        private val allComponents = mutableMapOf<String, Component<out ComponentConfig>>()
        val availableComponents: Collection<Component<out ComponentConfig>>
            get() = allComponents.values
        val availableComponentIdentifiers: Set<String>
            get() = allComponents.keys
        internal val logger = Logger("ComponentRuntime")

        // The manifests listed in META-INF/services register their components on the first use of a runtime.
        init {
            loadAllTypedClasses<ComponentsManifest>().forEach { it.registerComponents() }
        }
        fun registerComponent(component: Component<out ComponentConfig>, componentName: String? = null) {
            // Keyed by componentName when given, otherwise by the component's identifier.
            // Registering under an existing key replaces the earlier component.
            allComponents[componentName ?: component.identifier] = component
        }
        @Throws(IllegalArgumentException::class)
        fun componentBy(identifier: String): Component<out ComponentConfig> {
            // Unknown identifiers throw IllegalArgumentException. This also applies to every load
            // and reconfigure overload that takes a string identifier.
            return allComponents[identifier] ?: throw IllegalArgumentException("No RuntimeComponentSpec found with identifier $identifier!")
        }
        private val idGenerator = AtomicInt(0)
        // Logs and then rethrows, so an exception from a queued block still propagates on the main
        // queue unless a custom handler is supplied.
        internal fun defaultExceptionHandler(t: Throwable) {
            ComponentRuntime.logger.error(t, "Uncaught exception in ComponentRuntime: ${t.message}")
            throw t
        }
        /**
         *  Create a new ComponentRuntime from a ComponentConfig from a file
         *
         *  @param componentPresetJson   Path to a ComponentConfig in JSON format
         *  @param exceptionHandler      A handler for exceptions thrown on main queue of ComponentRuntime
         */
        @JvmOverloads
        @Throws(InvalidLicenseException::class)
        fun getRuntimeFromPresetFile(componentPresetJson: String, exceptionHandler: (Throwable) -> Unit = ComponentRuntime::defaultExceptionHandler): ComponentRuntime {
            val componentPreset = ResourceManager.loadByPath(componentPresetJson, ComponentPreset.serializer())
            return getComponentRuntime(componentPreset, exceptionHandler)
        }

        /**
         *  Create a new ComponentRuntime from a ComponentConfig from json
         *
         *  @param componentPresetJson   Content of a ComponentConfig in JSON format
         *  @param exceptionHandler      A handler for exceptions thrown on main queue of ComponentRuntime
         */
        @JvmOverloads
        @Throws(InvalidLicenseException::class)
        fun getRuntimeFromPresetJson(componentPresetJson: String, exceptionHandler: (Throwable) -> Unit = ComponentRuntime::defaultExceptionHandler): ComponentRuntime {
            val componentPreset = ResourceManager.loadJson(componentPresetJson, ComponentPreset.serializer())
            return getComponentRuntime(componentPreset, exceptionHandler)
        }

        @Throws(InvalidLicenseException::class)
        private fun getComponentRuntime(componentPreset: ComponentPreset, exceptionHandler: (Throwable) -> Unit): ComponentRuntime {
            // Passing null makes the runtime take an id from idGenerator.
            val runtime = ComponentRuntime(null, exceptionHandler)
            componentPreset.presetComponents.forEach {
                // Components are loaded in preset order. An unknown name throws partway through,
                // leaving the earlier components already loaded.
                runtime.load(componentBy(it.name).configureFromSerialized(it.config))
            }
            return runtime
        }

        fun findEventSpec(eventClass: String): PublicEventSpec<out PublicEvent>? {
            // Searches the produced event specs of every registered component and returns the
            // first whose type has this qualified name.
            val allProducedSpecs = allComponents.values.map { it.spec.produces().producedEventSpecs() }.flatMap { it }
            return allProducedSpecs.firstOrNull { it.type.qualifiedName == eventClass }
        }

        fun unloadAll() {
            // Unloads through ComponentService across all runtimes, so it is restricted to the
            // main thread.
            if (!onMainThread()) {
                throw IllegalStateException("This operation needs to be called from the main thread")
            }
            ComponentService.unloadAll()
        }
    }

    /**
     * Binds the name to this runtime's id, producing the only non-null name form that
     * ensureCorrectName accepts.
     */
    fun <C: ComponentConfig> asNamedComponent(spec: Component<C>, name: Any?): NamedComponentSpec<C> {
        return spec.asNamedComponent(RuntimeComponentName(this.id, name))
    }
    fun <C: ComponentConfig> asNamedComponent(spec: Component<C>): NamedComponentSpec<C> {
        return spec.asNamedComponent(RuntimeComponentName(this.id, null))
    }

    //region State
    //Region: State variables
    /**
     *  Check whether a component (with a given name) has been loaded already in this ComponentRuntime
     *
     *  @param component     Component to check
     */
    fun isLoaded(component: NamedComponent<*>): Boolean {
        // Components still loading are not counted, so this stays false until the load callback
        // runs.
        val checkedComponent = ensureCorrectName(component)
        return this.loadedComponents.any { it.component == checkedComponent }
    }
    /**
     *  Check whether a component of this ComponentRuntime is running.
     */
    fun isRunning(component: NamedComponent<*>) = ComponentService.isRunning(ensureCorrectName(component))
    /**
     *  Check whether a component of this ComponentRuntime is paused.
     */
    fun isPaused(component: NamedComponent<*>) = ComponentService.isPaused(ensureCorrectName(component))
    //endregion

    //region Loading and unloading
    /**
     *  Load a serialized component config configured with a given name into the runtime
     *
     *  @param componentIdentifier     Unique identifier of the component's factory
     *  @param configOverwrites        Configuration to overwite the default configuration of the component factory
     *  @param onLoaded                Callback to notify when configuration has been loaded into
     */
    fun load(componentIdentifier: String, configOverwrites: Map<String, Any?> = emptyMap(), onLoaded: () -> Unit): ComponentRuntime {
        val componentConfig = componentBy(componentIdentifier).configure(configOverwrites)
        return load(componentConfig, onLoaded)
    }

    /**
     *  Load a serialized component config into the runtime
     *
     *  @param componentIdentifier     Unique identifier of the component's factory
     *  @param configOverwrites        Configuration to overwite the default configuration of the component factory
     */
    @Suppress("USELESS_CAST")
    fun load(componentIdentifier: String, configOverwrites: Map<String, Any?>): ComponentRuntime = load(componentIdentifier, configOverwrites, {} as () -> Unit)

    /**
     *  Load a component with default configuration into the runtime
     *
     *  @param componentIdentifier     Unique identifier of the component's factory
     */
    @Suppress("USELESS_CAST")
    fun load(componentIdentifier: String): ComponentRuntime = load(componentIdentifier, emptyMap(), {} as () -> Unit)

    /**
     *  Load a component configured with a given name into the runtime
     *
     *  @param component     Named Component spec
     *  @param config        Component Config (without name)
     *  @param onLoaded      Callback, which is executed after the component has loaded
     */
    fun <C: ComponentConfig> load(component: NamedComponent<C>, config: C, onLoaded: () -> Unit) = load(ConfiguredComponent(component, config), onLoaded)

    /**
     *  Load a component configured with a given name into the runtime, without notification after loading is done
     *
     *  @param component     Named Component spec
     *  @param config        Component Config (without name)
     */
    fun <C: ComponentConfig> load(component: NamedComponent<C>, config: C) = load(component, config, {})

    /**
     *  Load a component (with default config) into the runtime, configured with
     *
     *  @param component     Named Component spec (with default configuration and without notification when loaded)
     */
    fun <C: ComponentConfig> load(component: NamedComponent<C>) = load(component, component.instantiateConfig(), {})

    /**
     *  Load a configured component into the runtime
     *
     *  @param component     Pre-configured named component
     *  @param onLoaded      Callback to notify when configuration has been loaded into
     */
    fun <C: ComponentConfig> load(component: ConfiguredComponent<C>, onLoaded: () -> Unit): ComponentRuntime {
        val checkedConfiguredComponent = ensureCorrectName(component)
        ensureNotYetLoaded(checkedConfiguredComponent.component)
        ComponentRuntime.logger.debug { "Loading $checkedConfiguredComponent" }
        // The component is marked as loading before the work is queued. A second load of the same
        // component fails in ensureNotYetLoaded, and maybeNotifyOnReady holds back ready callbacks
        // until the async load finishes.
        this.componentsInLoading.add(checkedConfiguredComponent.component)
        executeOrScheduleOnMain(LoadAction(checkedConfiguredComponent, this, onLoaded))
        return this
    }


    /**
     *  Load a configured component into the runtime, without notification when done loading
     *
     *  @param component     Configured component
     */
    fun <C: ComponentConfig> load(component: ConfiguredComponent<C>): ComponentRuntime {
        return load(component) {}
    }

    private fun ensureNotYetLoaded(namedComponent: NamedComponent<out ComponentConfig>) {
        if (this.loadedComponents.any { it.component == namedComponent }) {
            throw IllegalArgumentException("Component of type $namedComponent was already loaded!")
        }
        // A component still loading counts as already loaded for duplicate detection.
        if (this.componentsInLoading.any { it == namedComponent }) {
            throw IllegalArgumentException("Component of type $namedComponent was already loaded!")
        }
    }

    /**
     *  Reconfigure a previously configured component with a new configuration.
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param component     Named Component spec
     *  @param config        Component Config (without name)
     *  @param onReady       Callback to notify when new configuartion has been loaded into
     */
    fun <C: ComponentConfig> reconfigure(component: NamedComponent<C>, config: C, onReady: () -> Unit) {
        reconfigure(ConfiguredComponent(component, config), onReady)
    }

    /**
     *  Reconfigure a previously configured component with a new configuration, without notification when done
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param component     Named Component spec
     *  @param config        Component Config (without name)
     */
    fun <C: ComponentConfig> reconfigure(component: NamedComponent<C>, config: C) {
        reconfigure(component, config, {})
    }

    /**
     *  Reconfigure a previously configured component with a new configuration.
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param component     New configuration
     *  @param onReady       Callback to notify when new configuartion has been loaded into
     */
    fun <C: ComponentConfig> reconfigure(component: ConfiguredComponent<C>, onReady: () -> Unit) {
        val checkedConfiguredComponent = ensureCorrectName(component)
        val namedComponent = checkedConfiguredComponent.component
        val configuration = checkedConfiguredComponent.config
        // Reconfigure requires a fully loaded component. One still in componentsInLoading fails
        // here.
        ensureComponentIsLoaded(namedComponent)
        ComponentRuntime.logger.debug { "Reconfiguring $namedComponent" }
        // The counter is raised before the work is queued and lowered in the completion callback.
        // While it is above zero, maybeNotifyOnReady fires nothing.
        this.componentsInConfiguration.increment()
        executeOrScheduleOnMain(ReconfigureAction(namedComponent, configuration, this, onReady))
    }

    /**
     *  Reconfigure a previously configured component with a new configuration, without notification when done
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param component     New configuration
     */
    fun <C: ComponentConfig> reconfigure(component: ConfiguredComponent<C>) {
        reconfigure(component, {})
    }

    /**
     *  Reconfigure a component by name with a new configuration.
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param componentIdentifier     Unique identifier of a component factory
     *  @param configOverwrites        New configuartion to overwrite configuration of component factory
     *  @param onReady                 Callback to notify when new configuartion has been loaded into
     */
    fun reconfigure(componentIdentifier: String, configOverwrites: Map<String, Any?>, onReady: () -> Unit) {
        val newComponent = componentBy(componentIdentifier)
        reconfigure(newComponent.configure(configOverwrites), onReady)
    }

    /**
     *  Reconfigure a component by name with a new configuration, without notification when done
     *  Note: The old configuration might be baked into the component. This method cannot solve cases where the new configuration
     *        cannot be applied to a running component
     *
     *  @param componentIdentifier     Unique identifier of a component factory
     *  @param configOverwrites        New configuartion to overwrite configuration of component factory
     */
    fun reconfigure(componentIdentifier: String, configOverwrites: Map<String, Any?>) {
        reconfigure(componentIdentifier, configOverwrites, {})
    }
    //endregion

    //region Subscribe and dispatch
    //Subscribe and dispatch
    fun onReady(block: () -> Unit): ComponentRuntime {
        // onReady and onLoad both touch the shared callback lists, so they are confined to the
        // main thread.
        if (!onMainThread()) {
            throw IllegalStateException("onReady may only be called from main thread")
        }
        onReadyCallbacks.add(OnReadyCallbackWrapper(this.id, block))
        // If the runtime is already ready, the new callback fires immediately instead of waiting
        // for the next load.
        maybeNotifyOnReady()
        return this
    }

    fun onLoad(block: (ConfiguredComponent<*>) -> Unit): ComponentRuntime {
        if (!onMainThread()) {
            throw IllegalStateException("onLoad may only be called from main thread")
        }
        onLoadCallbacks.add(OnLoadCallbackWrapper(this.id, block))
        return this
    }

    /**
     * Goes through mainQueue.async because onReady throws off the main thread. This makes
     * startWhenReady callable from any thread.
     */
    fun startWhenReady(): ComponentRuntime {
        this.mainQueue.async {
            this.onReady {
                this.start()
            }
        }
        return this
    }

    internal fun maybeNotifyOnReady() {
        if (!onMainThread()) {
            throw IllegalStateException("Expected to be called on main thread")
        }
        // Ready means at least one component is loaded, none is still loading and no
        // reconfiguration is in flight. A runtime with nothing loaded never fires its ready
        // callbacks.
        if (this.loadedComponents.isNotEmpty() && this.componentsInLoading.isEmpty() && this.componentsInConfiguration.value <= 0) {
            // The callback list is not per-runtime, so only wrappers tagged with this runtime's id
            // are snapshotted and removed from the list before any is invoked. Each registered
            // callback therefore runs at most once, and a callback that registers more is not
            // iterated in this pass.
            val onReadyCallbacksSnapshot = onReadyCallbacks.filter { it.runtimeId == id }
            onReadyCallbacks.removeAll(onReadyCallbacksSnapshot)
            onReadyCallbacksSnapshot.forEach { callbackWrapper ->
                callbackWrapper.onReadyCallback()
            }
        }
    }

    fun <T: Any> subscribe(kClass: KClass<T>, callback: (T) -> Unit): Long = this.bus.subscribe(kClass, callback, this.mainQueue)

    fun <T: Any> onEvent(kClass: KClass<T>, callback: (T) -> Unit): ComponentRuntime {
        subscribe(kClass, callback)
        return this
    }

    fun <T: PublicEvent> onEvent(event: PublicEventSpec<T>, callback: (T) -> Unit): ComponentRuntime {
        return onEvent(event.type, callback)
    }

    inline fun <reified T: Any> subscribeWith(noinline callback: (T) -> Unit) = subscribe(T::class, callback)

    /**
     * Returns -1 when no registered component produces an event whose qualified class name equals
     * eventClass.
     */
    fun subscribe(eventClass: String, callback: (PublicEvent) -> Unit): Long {
        return findEventSpec(eventClass)?.let {
            return subscribe(it.type, callback)
        } ?: return -1L
    }

    /**
     *  Remove a subscription of any event type from event bus
     *
     *  @param subscription     Subscription index
     */
    fun unsubscribe(subscription: Long) {
        this.bus.unsubscribe(subscription)
    }

    /**
     *  Publish an event to the events bus
     *
     *  @param kClass   Event class to identify subscribers based on their KClass
     *  @param data     Event object (with data)
     */
    fun <T: Any> publish(kClass: KClass<T>, data: T) {
        this.bus.publish(kClass, data)
    }

    inline fun <reified T: Any> publishWith(data: T) = publish(T::class, data)
    //endregion

    //region Start, pause, stop and unload
    //Start, pause, stop and unload
    /**
     *  Start all loaded components of this ComponentRuntime
     *
     *  @param onDone     Callback, which is executed after all components have started running.
     */
    fun start(onDone: () -> Unit) = start(this.loadedComponents.map { it.component }, onDone)

    /**
     *  Start all loaded components of this ComponentRuntime, without notification when done
     *
     */
    @Suppress("USELESS_CAST")
    fun start() = start({} as () -> Unit)

    /**
     *  Start a components of this ComponentRuntime
     *
     *  @param component  Named component to be started
     *  @param onDone     Callback, which is executed after the component has started running.
     */
    fun start(component: NamedComponent<*>, onDone: () -> Unit) = start(listOf(component), onDone)

    /**
     *  Start a components of this ComponentRuntime, without notification when done
     *
     */
    @Suppress("USELESS_CAST")
    fun start(component: NamedComponent<*>) = start(component, {} as () -> Unit)

    /**
     *  Start a list of components of this ComponentRuntime
     *
     *  @param components   List of named components to be started
     *  @param onDone       Callback, which is executed after the component have started running.
     */
    fun start(components: List<NamedComponent<*>>, onDone: () -> Unit = {}) {
        executeOrScheduleOnMain(ComponentRuntimeStartAll(components, onDone, this))
    }

    /**
     *  Start a list of components of this ComponentRuntime
     *
     *  @param components   List of named components to be started
     */
    @Suppress("USELESS_CAST")
    fun start(components: List<NamedComponent<*>>) {
        start(components, {} as () -> Unit)
    }

    /**
     *  Pause all loaded components of this ComponentRuntime
     *
     *  @param onDone     Callback, which is executed after all components have been stopped, paused.
     */
    fun pause(onDone: () -> Unit) = pause(this.loadedComponents.map { it.component }, onDone)

    /**
     *  Pause all loaded components of this ComponentRuntime, without notification when done
     */
    @Suppress("USELESS_CAST")
    fun pause() = pause({} as () -> Unit)

    /**
     *  Pause a component of this ComponentRuntime
     *
     *  @param component  Named component to be paused
     *  @param onDone     Callback, which is executed after the component has been stopped, paused.
     */
    fun pause(component: NamedComponent<*>, onDone: () -> Unit = {}) = pause(listOf(component), onDone)

    /**
     *  Pause a component of this ComponentRuntime, without notification when done
     *
     *  @param component  Named component to be paused
     */
    @Suppress("USELESS_CAST")
    fun pause(component: NamedComponent<*>) = pause(component, {} as () -> Unit)

    /**
     *  Pause a list of components of this ComponentRuntime
     *
     *  @param components     List of named components to be paused
     *  @param onDone         Callback, which is executed after all components have been stopped, paused.
     */
    fun pause(components: List<NamedComponent<*>>, onDone: () -> Unit) {
        executeOrScheduleOnMain(PauseAction(components, onDone, this))
    }

    /**
     *  Pause a list of components of this ComponentRuntime, without notification when done
     *
     *  @param components     List of named components to be paused
     */
    @Suppress("USELESS_CAST")
    fun pause(components: List<NamedComponent<*>>) {
        pause(components, {} as () -> Unit)
    }

    /**
     *  Stop all loaded components of this ComponentRuntime
     *
     *  @param onDone     Callback, which is executed after all components have been stopped.
     */
    fun stop(onDone: () -> Unit) = stop(this.loadedComponents.map { it.component }, onDone)

    /**
     *  Stop all loaded components of this ComponentRuntime, without notification when done
     *
     */
    @Suppress("USELESS_CAST")
    fun stop() = stop({} as () -> Unit)

    /**
     *  Stop a components of this ComponentRuntime
     *
     *  @param component  Named component to be stopped
     *  @param onDone     Callback, which is executed after the component has been stopped.
     */
    fun stop(component: NamedComponent<*>, onDone: () -> Unit = {}) = stop(listOf(component), onDone)
    /**
     *  Stop a components of this ComponentRuntime, without notification when done
     *
     */
    @Suppress("USELESS_CAST")
    fun stop(component: NamedComponent<*>) = stop(component, {} as () -> Unit)
    /**
     *  Stop a list of components of this ComponentRuntime
     *
     *  @param components   List of named components to be stopped
     *  @param onDone       Callback, which is executed after all components have been stopped.
     */
    fun stop(components: List<NamedComponent<*>>, onDone: () -> Unit) {
        executeOrScheduleOnMain(ComponentRuntimeStopAll(components, onDone, this))
    }

    /**
     *  Stop a list of components of this ComponentRuntime, without notification when done
     *
     *  @param components   List of named components to be stopped
     */
    @Suppress("USELESS_CAST")
    fun stop(components: List<NamedComponent<*>>) = stop(components, {} as () -> Unit)

    fun unload(onDone: () -> Unit = {}) {
        // Components still loading are included, so an unload issued mid-load also covers them.
        unloadNamedComponents(this.loadedComponents.map { it.component } + this.componentsInLoading, onDone)
    }

    @Suppress("USELESS_CAST")
    fun unload() = unload({} as () -> Unit)

    fun unload(component: NamedComponent<*>, onDone: () -> Unit = {}) = unloadNamedComponents(listOf(component), onDone)

    /**
     *  Unload a component of this ComponentRuntime, without notification when done
     *
     *  @param component  Named component to be unloaded
     */
    @Suppress("USELESS_CAST")
    fun unload(component: NamedComponent<*>) = unload(component, {} as () -> Unit)

    fun unloadNamedComponents(components: List<NamedComponent<*>>, onDone: () -> Unit = {}) {
        executeOrScheduleOnMain(ComponentRuntimeUnloadAll(components, onDone, this))
    }

    @Suppress("USELESS_CAST")
    fun unload(components: List<NamedComponent<*>>) = unloadNamedComponents(components, {} as () -> Unit)
    //endregion

    override fun dispose() {
        // The flag is set and both lists are snapshotted and cleared synchronously, so disposed
        // and components reflect disposal at once. The actual unload is queued on the main queue.
        this.internalDisposed.value = true
        val componentsToUnload = this.loadedComponents.map { it.component }.toMutableList()
        componentsToUnload.addAll(this.componentsInLoading)
        this.loadedComponents.clear()
        this.componentsInLoading.clear()
        this.mainQueue.async(DisposeUnloadAction(componentsToUnload))
        // The bus is disposed right away, without waiting for the queued unload to complete.
        this.bus.dispose()
    }

    /**
     * On the main thread the block runs inline, so its exceptions reach the caller directly. Off
     * the main thread it is queued, and exceptions go to exceptionHandler instead.
     */
    private fun executeOrScheduleOnMain(block: () -> Unit) {
        if (onMainThread()) {
            block.invoke()
        } else {
            val caughtBlock: () -> Unit = {
                try {
                    block.invoke()
                } catch (t: Throwable) {
                    exceptionHandler.invoke(t)
                }
            }
            this.mainQueue.async(caughtBlock)
        }
    }

    internal fun <C: ComponentConfig> ensureCorrectName(configuredComponent: ConfiguredComponent<C>): ConfiguredComponent<C> {
        return ConfiguredComponent(ensureCorrectName(configuredComponent.component), configuredComponent.config)
    }
    /**
     * Normalises a component's name into this runtime's namespace. A null name becomes a
     * RuntimeComponentName for this runtime with a null inner name. A RuntimeComponentName
     * carrying another runtime's id throws. A name of any other type also throws, so callers must
     * build names through asNamedComponent.
     */
    internal fun <C: ComponentConfig> ensureCorrectName(component: NamedComponent<C>): NamedComponentSpec<C> {
        (component.name)?.let { componentName ->
            (componentName as? RuntimeComponentName)?.let {
                if (it.runtimeId != this.id) {
                    throw IllegalArgumentException("Component $component was provided with a name ${component.name}. This is not supported by ComponentRuntime with id ${this.id}.")
                }
            } ?: run {
                throw IllegalArgumentException("Component $component was provided with a name ${component.name}. This is not supported by ComponentRuntime with id ${this.id}.")
            }
        } ?: run {
            // With no name, the spec is rebound to this runtime's id. Two runtimes loading the
            // same spec therefore get distinct NamedComponents and do not collide in
            // ComponentService.
            return asNamedComponent(component.spec)
        }
        // A name that is already valid keeps its value. Only the wrapper type is rebuilt as
        // NamedComponentSpec when needed.
        return component as? NamedComponentSpec<C> ?: return NamedComponentSpec<C>(component.spec, component.name)
    }

    internal fun ensureComponentIsLoaded(component: NamedComponent<*>) {
        if (!isLoaded(component)) {
            throw IllegalArgumentException("Component $component has not been loaded yet!")
        }
    }

    internal fun triggerComponentRuntimeUpdate() {
        this.bus.publish(ComponentRuntimeUpdateEvent::class, ComponentRuntimeUpdateEvent())
    }
}
