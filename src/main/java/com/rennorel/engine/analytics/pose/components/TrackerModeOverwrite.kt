/*
 * Lists override presets for the tracker. Each constant carries the same nine settings, in the
 * same order, as TrackerMode's constructor, so every entry can be compared field by field with a
 * TrackerMode entry. The settings are fixed per constant, and nothing is computed at runtime.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.FullFramePoseProcessorType

/**
 * This mode sets the desired overwrite mode of the tracker mode
 * (allowed values = {ENABLE_ADVANCED_SETTINGS, USE_PUBLIC_POSETRACKERMODE, TWO_CLOSE_PERSONS, ONE_OUT_OF_TWO_CLOSE_PERSONS_NO_MERGED_ROI})
 *
 * ONE_OUT_OF_TWO_CLOSE_PERSONS_NO_MERGED_ROI: same as TrackerMode.ONE_OUT_OF_TWO_CLOSE_PERSONS except that regions of
 * interests are not merged
 */
public enum class TrackerModeOverwrite(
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
     * ENABLE_ADVANCED_SETTINGS and USE_PUBLIC_POSETRACKERMODE hold identical values in every
     * field, so code that reads only these fields cannot tell them apart; only the constant itself
     * differs.
     */
    ENABLE_ADVANCED_SETTINGS(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        RelevanceMethod.NONE,
        99,
        99,
        false,
        -1f,
        FullFramePoseProcessorType.PERSONBOX,
        false,
        true
    ),
    USE_PUBLIC_POSETRACKERMODE(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        RelevanceMethod.NONE,
        99,
        99,
        false,
        -1f,
        FullFramePoseProcessorType.PERSONBOX,
        false,
        true
    ),
    /**
     * Matches TrackerMode.TWO_PERSON in every field except mergeRegionsOfInterestIntoOne, which is
     * true here.
     */
    TWO_CLOSE_PERSONS(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        MOTRelevanceMethodParameter.defaultValue,
        2,
        2,
        true,
        1.0f,
        FullFramePoseProcessorType.PERSONBOX,
        false,
        true
    ),
    /**
     * Requests one track yet allows two pose regions to be processed per frame.
     */
    ONE_OUT_OF_TWO_CLOSE_PERSONS_NO_MERGED_ROI(
        PersonTrackingMode.RELAXED_ASSIGNMENT,
        RelevanceMethod.HYBRID_MODE,
        1,
        2,
        false,
        1.0f,
        FullFramePoseProcessorType.POSE,
        false,
        true
    )
}
