package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.PersonState
import com.rennorel.engine.base.CircularArray

/**
 * [PersonState] allowing to track multiple poses
 *
 * @property pastMatches Historical data of all poses considered in the matching
 * @property latestMatches Latest data table of matching results.
 * @property latestTimestamp Timestamp of the latest data.
 */
class MultiPosePersonMatchingState(override var latestTimestamp : Double) : PersonState
{
  // Each key keeps its own CircularArray of past results, apart from the single latest entry per
  // key in latestMatches.
  val pastMatches = mutableMapOf<String, CircularArray<PipelineMatchInfo>>()
  val latestMatches = mutableMapOf<String, PipelineLatestMatches>()

  // Disposing releases nothing; both maps keep their entries.
  override fun dispose() { }
}
