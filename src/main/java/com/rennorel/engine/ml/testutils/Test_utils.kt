/*
 * Drives asynchronous activity and component loading in tests. Each helper starts the load with a
 * callback that sets a local flag. Given a test queue, it then steps that queue one task at a
 * time, sleeping between steps, until the flag flips or the round count runs out.
 */
package com.rennorel.engine.ml.testutils

import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.components.ConfiguredComponent
import com.rennorel.engine.concurrent.dispatchqueue.TestDispatchQueue
import com.rennorel.engine.concurrent.sleep

fun <P : ActivityParameterSet> syncLoadActivity(
    testQueue: TestDispatchQueue? = null,
    spec: ActivitySpec<P>,
    parameters: P? = null,
    timeout: Int = 10000,
) {
    var ready = false
    ActivityRuntime.preload(
        spec = spec,
        parameters = parameters
    ) {
        ready = true
    }

    if (testQueue != null) {
        var timeWaited = 0
        // timeout counts loop rounds, not measured time: each round runs one queue step and calls
        // sleep(1), so the default allows 10000 rounds.
        while (!ready && timeWaited < timeout) {
            ++timeWaited
            testQueue.executeSteps(1)
            sleep(1)
        }

        // With a null testQueue there is no waiting, and this check is skipped.
        if (!ready) {
            error("Could not load activity ${spec::class} in time.")
        }
    }
}

fun syncLoadComponent(
    testQueue: TestDispatchQueue,
    configuredComponent: ConfiguredComponent<*>,
    activate: Boolean,
    timeout: Int = 10000
) {
    var ready = false
    ComponentService.load(
        components = configuredComponent,
        shouldActivate = activate
    ) {
        ready = true
    }

    var timeWaited = 0
    // Unlike the activity helper, running out of rounds here returns silently without raising an
    // error.
    while (!ready && timeWaited < timeout) {
        ++timeWaited
        testQueue.executeSteps(1)
        sleep(1)
    }
}

fun <C : ComponentConfig> syncLoadComponent(
    testQueue: TestDispatchQueue,
    spec: Component<C>,
    config: C,
    activate: Boolean,
    timeout: Int = 10000
) {
    val configuredComponent = spec.configure(config = config)
    syncLoadComponent(
        testQueue = testQueue,
        configuredComponent = configuredComponent,
        activate = activate,
        timeout = timeout
    )
}
