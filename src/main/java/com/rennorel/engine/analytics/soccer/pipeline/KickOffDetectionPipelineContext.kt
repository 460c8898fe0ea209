/*
 * Holds a kick-off location finder for pipeline use; dispose has an empty body, so disposing
 * releases nothing.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.soccer.kickofflocation.KickOffLocationFinder
import com.rennorel.engine.lifecycle.Disposable

class KickOffDetectionPipelineContext(val kickOffLocationFinder: KickOffLocationFinder): Disposable {
    override fun dispose() {
    }

}
