package com.rennorel.engine.activity

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.lifecycle.Disposable

/**
 * An extension that is configured with an activity and notified when it starts, finishes or aborts.
 */
interface ActivityRuntimeExtension : Disposable {
    /**
     * onStart, onFinish and onAbort take no arguments, so anything an extension needs later must
     * be kept from here.
     */
    fun <P : ActivityParameterSet> configure(
        activitySpec: ActivitySpec<P>,
        activity: Activity<P>,
        parameters: P,
        fulfillments: Fulfillments,
        extensions: List<ActivityRuntimeExtension>,
        bus: TypeDispatcher,
    )

    fun onStart()

    fun onFinish()

    fun onAbort()
}
