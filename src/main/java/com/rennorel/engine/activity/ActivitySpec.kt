package com.rennorel.engine.activity

import com.rennorel.engine.components.ConfiguredComponent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec

abstract class ActivitySpec<P: ActivityParameterSet> {
    /**
     * Falls back to "anonymousGame" when the class has no qualified name, as with anonymous
     * objects or local classes.
     */
    open val identifier = this::class.qualifiedName ?: "anonymousGame"
    open val category = "Default"
    open val title = this::class.simpleName ?: "Anonymous Game"
    open val subtitle = "no subtitle given"
    open val documentation = "no documentation"

    /**
     * Recomputed on every access by calling producedMetrics again.
     */
    internal val hasMetrics: Boolean
        get() = producedMetrics().isNotEmpty()

    fun hasMetric(metricId: String): Boolean {
        return producedMetrics().any { it.identifier == metricId }
    }
    /**
     * Creates all the existing parameters for this Activity. These can be used
     * to configure the activity prior to instantiation
     */
    fun instantiateConfig(): P = listAvailableParameters()
    /**
     * The map's values are applied on top of whatever listAvailableParameters returns.
     */
    fun instantiateConfig(parameters: Map<String, Any?>): P = listAvailableParameters().apply { setValues(parameters) }
    fun producedEvents(): List<PublicEventSpec<out PublicEvent>> {
        // This is a var because += on a read-only List builds a new list, so the list from
        // listAvailableEvents is never modified.
        var events = listAvailableEvents()
        /**
         * if the game produces metrics, ensure a metric event is present, regardless of
         * if the game forgot to specify it
         */
        if (this.hasMetrics) {
            // Skipped when the subclass already lists a MetricUpdateEvent, so it is never added
            // twice.
            if (events.none { it is MetricUpdateEvent<*> }) {
                events += MetricUpdateEvent
            }
        }
        return events
    }
    protected open fun listAvailableEvents(): List<PublicEventSpec<out PublicEvent>> = emptyList()
    fun producedMetrics(): List<MetricSpec<*>> = listAvailableMetrics()
    protected open fun listAvailableMetrics(): List<MetricSpec<*>> = emptyList()

    fun availableCommands(): List<ActivityCommandSpec<*>> = listAvailableCommands()
    protected open fun listAvailableCommands(): List<ActivityCommandSpec<*>> = emptyList()

    protected abstract fun instantiateActivity(bus: TypeDispatcher): Activity<P>
    protected abstract fun listAvailableParameters(): P
    /**
     * Internal entry point, because instantiateActivity is protected and cannot be reached from
     * outside subclasses.
     */
    internal fun initActivity(bus: TypeDispatcher) = instantiateActivity(bus)

    /**
     * Returns a list of components that should be used, given a set of parameters
     */
    open fun componentsFor(parameters: P): List<ConfiguredComponent<*>> {
        return emptyList()
    }

    /**
     * A list of requirements that are, for this activity, required
     * props that are required for one variant are not necessarily also required for another
     */
    fun requirementsFor(): List<RequirementSpec<*>> = requirementsFor(instantiateConfig())
    fun requirementsFor(parameters: P): List<RequirementSpec<*>> = listRequirementsFor(parameters)
    /**
     * Returns a list of requirements that are necessary for a given set of parameters
     */
    protected open fun listRequirementsFor(parameters: P): List<RequirementSpec<*>> = emptyList()


    fun availableVariants(): List<ActivityVariant<P>> {
        return listAvailableVariants()
    }

    protected open fun listAvailableVariants(): List<ActivityVariant<P>> = emptyList()
}
