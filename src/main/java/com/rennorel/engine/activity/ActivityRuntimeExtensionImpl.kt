/*
 * Base for runtime extensions. It stores everything passed to configure in protected fields and
 * then calls the onConfigure hook. By default, finishing or aborting disposes the extension.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.concurrent.TypeDispatcher

abstract class ActivityRuntimeExtensionImpl : ActivityRuntimeExtension {
    protected lateinit var activity: Activity<*>
    protected lateinit var parameters: ActivityParameterSet
    protected lateinit var activitySpec: ActivitySpec<*>
    protected lateinit var bus: TypeDispatcher
    protected lateinit var extensions: List<ActivityRuntimeExtension>
    protected lateinit var fulfillments: Fulfillments

    /**
     * Final so that the fields are always assigned before onConfigure runs; reading a lateinit
     * field before configure throws.
     */
    final override fun <P : ActivityParameterSet> configure(
        activitySpec: ActivitySpec<P>,
        activity: Activity<P>,
        parameters: P,
        fulfillments: Fulfillments,
        extensions: List<ActivityRuntimeExtension>,
        bus: TypeDispatcher,
    ) {
        this.activitySpec = activitySpec
        this.activity = activity
        this.parameters = parameters
        this.fulfillments = fulfillments
        this.extensions = extensions
        this.bus = bus
        onConfigure()
    }

    /**
     * After an abort, the runtime's own dispose also disposes each extension, so dispose can run
     * twice for one extension.
     */
    override fun onAbort() {
        dispose()
    }

    override fun onFinish() {
        dispose()
    }

    override fun onStart() {
    }

    override fun dispose() {
    }

    open fun onConfigure() {
    }
}
