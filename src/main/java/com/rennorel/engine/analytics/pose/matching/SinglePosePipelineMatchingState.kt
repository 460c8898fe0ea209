/*
 * Holds one pipeline's matching state: string-keyed past and latest matches, plus mutable
 * timestamps, with the cleanup time starting at construction's monotonic time.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.base.CircularArray
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.time.monotonicTimeFraction

public data class SinglePosePipelineMatchingState(
    public val pastMatches: Map<String, CircularArray<PipelineMatchInfo>>,
    public val latestMatches: Map<String, PipelineLatestMatches>,

    public var latestTimestamp: Double? = null,
    public var latestPerformedCleanup: Double = monotonicTimeFraction()

) : Disposable {

    /**
     * Does nothing; disposing leaves all fields untouched.
     */
    override fun dispose() {

    }

}
