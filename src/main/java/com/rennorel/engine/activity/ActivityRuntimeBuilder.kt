/*
 * Collects requirement fulfillments and extensions for one activity spec and its parameters, then
 * creates an ActivityRuntime and can also start it. A cursor walks the spec's requirement list:
 * each fulfill call pairs a value with the requirement at the cursor and advances it, and
 * setFulfillments skips the walk. build uses explicit fulfillments first, then the collected ones,
 * then the spec's defaults.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.licensing.InvalidLicenseException

/**
 * The runtime builder handles the construction of activity runtimes.
 *
 * In order to construct an activity, you
 * 1) iterate over [requirements]
 * 2) and invoke [fulfill] for each
 * 3) once all requirements have been fulfilled use the build/start function
 *
 * ```
 * val builder = ActivityRuntimeBuilder(activitySpec, parameters)
 * for (req in builder.requirements)
 *     builder.fulfill(value)
 * builder.start()
 * ```
 *
 * Instead, you can also apply fulfillments directly with ```setFulfillments(...)```.
 */
class ActivityRuntimeBuilder<P : ActivityParameterSet>(
    val activitySpec: ActivitySpec<P>,
    val parameters: P,
) {

    /**
     * Index of the next requirement to fulfill; each fulfill call advances it by one.
     */
    private var requirementIdx = 0

    constructor(activitySpec: ActivitySpec<P>) : this(activitySpec, activitySpec.instantiateConfig())

    constructor(variant: ActivityVariant<P>) : this(variant, variant.activitySpec.instantiateConfig())
    /**
     * Parameters pass through variantParameters before use, so requirements are computed from the
     * variant's result.
     */
    constructor(variant: ActivityVariant<P>, parameters: P) : this(variant.activitySpec, variant.variantParameters(parameters))

    /**
     * Computed once at construction from the final parameters.
     */
    val requirements = activitySpec.requirementsFor(parameters)
    private val fulfillmentsBuilder = mutableListOf<Fulfillment<*>>()
    private val extensions = mutableListOf<ActivityRuntimeExtension>()

    private var fulfillments: Fulfillments? = null

    fun hasNextRequirement(): Boolean = requirementIdx < requirements.size

    fun nextRequirement(): RequirementSpec<*> {
        check(hasNextRequirement()) { "No next requirement. Please use 'hasNextRequirement' to check whether there are still open requirements." }
        return requirements[requirementIdx]
    }

    fun setFulfillments(fulfillments: Fulfillments) {
        this.fulfillments = fulfillments
        // Moves the cursor past any list size, so hasNextRequirement reports false.
        requirementIdx = Integer.MAX_VALUE
    }

    fun fulfill(values: List<Any>) = values.forEach(::fulfill)

    /**
     * Pairs the value with the requirement at the cursor, so values must come in requirement
     * order. With requirements [A, B], fulfill(x) then fulfill(y) yields Fulfillment(A, x) and
     * Fulfillment(B, y).
     */
    fun <T> fulfill(value: T) {
        fulfillmentsBuilder.add(initFulfillmentFor(value))
        requirementIdx++
    }

    fun <T> fulfill(fulfillment: Fulfillment<T>) {
        fulfillmentsBuilder.add(fulfillment)
        requirementIdx++
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> initFulfillmentFor(value: T): Fulfillment<T> {
        // Once the cursor has passed the end, this lookup throws IndexOutOfBoundsException.
        val spec = requirements[requirementIdx] as RequirementSpec<T>
        return Fulfillment(spec, value)
    }

    /**
     * Extensions keep registration order; the runtime uses that order for configure and start and
     * reverses it for dispose.
     */
    fun registerExtensions(extensions: List<ActivityRuntimeExtension>) = apply { extensions.forEach(::registerExtension) }

    fun registerExtension(extension: ActivityRuntimeExtension) = apply { extensions.add(extension) }

    @Throws(InvalidLicenseException::class)
    fun build(): ActivityRuntime<P> {
        // Fulfillments from setFulfillments win; otherwise the collected list is used, and the
        // spec's defaults only when nothing was fulfilled.
        val fulfillments = fulfillments ?: if (fulfillmentsBuilder.isEmpty()) Fulfillments.defaults(activitySpec, parameters) else Fulfillments(fulfillmentsBuilder)
        return ActivityRuntime(
            activitySpec,
            parameters,
            fulfillments,
            extensions
        )
    }

    /**
     * Builds and starts in one step, so the activity begins as soon as its components finish
     * loading.
     */
    @Throws(InvalidLicenseException::class)
    fun start(): ActivityRuntime<P> = build().start()
}
