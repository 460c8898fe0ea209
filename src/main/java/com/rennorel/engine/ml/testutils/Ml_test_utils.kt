/*
 * Preloads an activity with model loading switched off, then restores the previous flag. Passing a
 * null testQueue means it returns without waiting for the preload callback.
 */
package com.rennorel.engine.ml.testutils

import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.ml.MLComponentService

fun <P : ActivityParameterSet> syncLoadActivity(
    spec: ActivitySpec<P>,
    parameters: P? = null,
    timeout: Int = 10000,
) {
    val oldModelLoadingEnabled = MLComponentService.modelLoadingEnabled
    MLComponentService.modelLoadingEnabled = false
    syncLoadActivity(testQueue = null, spec = spec, parameters = parameters, timeout = timeout)
    MLComponentService.modelLoadingEnabled = oldModelLoadingEnabled
}
