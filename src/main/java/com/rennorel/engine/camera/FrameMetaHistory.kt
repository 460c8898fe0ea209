package com.rennorel.engine.camera

/**
 * Accumulate the [FrameMeta] throughout the session as a list.
 *
 * @property values A list of [FrameMeta]. This list is currently limited to retain only the frame meta of the last 100 (
 *     being *default*, see the respected [frameMetaHistoryPipeline] argument) frames added to the list.
 */
public data class FrameMetaHistory(val values: List<FrameMeta> = emptyList())
