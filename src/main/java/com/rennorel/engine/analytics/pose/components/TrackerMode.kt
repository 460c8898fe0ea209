package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.FullFramePoseProcessorType

/**
 * This mode sets the desired mode of the tracker
 * (allowed values = {SINGLE_PERSON, TWO_PERSON, MULTI_PERSON, ONE_OUT_OF_TWO_CLOSE_PERSONS})
 *
 * Each mode bundles the tracker settings: person tracking mode, relevance method, number of requested tracks,
 * maximum number of pose regions processed per frame, merging of regions of interest, periodic full frame pose
 * interval, full frame pose processor, full frame processing and adaptive region of interest.
 */
public enum class TrackerMode(
    val personTrackingMode: PersonTrackingMode,
    val relevanceMethod: RelevanceMethod,
    val amountOfRequestedTracks: Int,
    val maxNumberOfProcessedPoseRegionsPerFrame: Int,
    val mergeRegionsOfInterestIntoOne: Boolean,
    val runFullFramePosePeriodicallyAfterSeconds: Float,
    val fullFramePoseProcessor: FullFramePoseProcessorType,
    val alwaysProcessFullFrames: Boolean,
    val useAdaptiveRegionOfInterest: Boolean
) {
    /**
     * Arguments are positional, so adding or reordering a constructor parameter shifts every entry
     * below. Only this mode uses -1f as the full-frame interval.
     */
    SINGLE_PERSON(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        MOTRelevanceMethodParameter.defaultValue,
        1,
        1,
        false,
        -1f,
        FullFramePoseProcessorType.POSE,
        false,
        true
    ),
    TWO_PERSON(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        MOTRelevanceMethodParameter.defaultValue,
        2,
        2,
        false,
        1.0f,
        FullFramePoseProcessorType.PERSONBOX,
        false,
        true
    ),
    /**
     * Unlike the other modes, this one uses strict assignment, zero requested tracks, always
     * processes full frames and has no adaptive region of interest.
     */
    MULTI_PERSON(
        PersonTrackingMode.STRICT_ASSIGNMENT,
        MOTRelevanceMethodParameter.defaultValue,
        0,
        1,
        false,
        1.0f,
        FullFramePoseProcessorType.POSE,
        true,
        false
    ),
    /**
     * Requests one track but processes up to two regions, merged into one, and uses HYBRID_MODE
     * instead of the default relevance method.
     */
    ONE_OUT_OF_TWO_CLOSE_PERSONS(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        RelevanceMethod.HYBRID_MODE,
        1,
        2,
        true,
        1.0f,
        FullFramePoseProcessorType.POSE,
        false,
        true
    )
}
