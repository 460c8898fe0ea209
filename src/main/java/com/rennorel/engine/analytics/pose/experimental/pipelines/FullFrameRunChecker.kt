/*
 * Decides, frame by frame, whether the full-frame pose detector should run or whether the
 * region-of-interest path is enough, and logs the reason for each decision. shouldContinue first
 * updates the pose-seeking state from the latest tracklet count, then goes through its conditions
 * in order, and the first match wins. Every decision passes through updateStateAndReturn, which
 * records the frame time only when the answer is true. The periodic rule therefore measures time
 * since the last full-frame run, not since the last frame.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PoseTracklets
import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.Logger

/**
 * A simple class to keep track of when the full-frame pose detector is expected to run
 * and when it's in pose-seeking mode.
 */
internal class FullFrameRunChecker(
    val alwaysProcessFullFrame: Boolean = false,
    val runPeriodicallyAfterSeconds: Double = 1.0,
    val poseSeekingModeDuration: Double = 1.0,
    val poseSeekingModeFrameModulo: Int = 2,
) {
    /**
     * Set only on full-frame runs and starts at 0.0, so the periodic rule first fires once a
     * frame's timestamp goes past runPeriodicallyAfterSeconds.
     */
    var lastProcessedFrameTimestamp: Double by threadSafe(0.0)

    /**
     * Set to -1.0 when pose seeking is off; with the default duration of 1.0, the hold check then
     * gives true only for timestamps below 0.0.
     */
    var poseSeekingModeBeginning: Double by threadSafe(-1.0)
    var lastNumberOfPoses: Int by threadSafe(0)
    var inPoseSeekingMode: Boolean by threadSafe(false)
    /**
     * Counts consecutive frames spent in pose-seeking mode and goes back to 0 as soon as the mode
     * ends.
     */
    var poseSeekingModeFrameCounter: Int by threadSafe(0)

    /**
     * Returns true when the full-frame detector should run; false means either there is no image
     * or the frame is handled through the regions of interest.
     */
    fun shouldContinue(
        frame: CameraFrame,
        tracklets: PoseTracklets?,
        regionsOfInterest: List<RegionOfInterest>,
    ): Boolean {
        // Call this function checkForPoseSeekingMode() at every frame even if we
        // don't have pose results, because the algorithm looks for number of tracklets.
        val checkForPoseSeekingMode = checkForPoseSeekingMode(frame, tracklets)
        return when {
            frame.image == null -> updateStateAndReturn(
                false,
                frame.timestamp,
                "Stop: no image"
            )
            alwaysProcessFullFrame -> {
                updateStateAndReturn(
                    true,
                    frame.timestamp,
                    "Run FullFrame: configured to run on every frame"
                )
            }
            // Example: the last full-frame run was at 5.0, the period is 1.0 and the frame is at
            // 6.2; 1.2 > 1.0, so this frame runs the full frame. A period of 0 or less turns this
            // rule off.
            runPeriodicallyAfterSeconds > 0.0 && (frame.timestamp - lastProcessedFrameTimestamp) > runPeriodicallyAfterSeconds -> {
                updateStateAndReturn(
                    true,
                    frame.timestamp,
                    "Run FullFrame: configured to run every $runPeriodicallyAfterSeconds seconds"
                )
            }
            tracklets == null -> updateStateAndReturn(
                true,
                frame.timestamp,
                "Run FullFrame: no tracklets available"
            )
            tracklets.poseTracklets.isEmpty() -> updateStateAndReturn(
                true,
                frame.timestamp,
                "Run FullFrame: tracklets are empty"
            )
            // Tracklets exist but were not refreshed with the latest tracks, so they cannot be
            // used to place regions of interest.
            !tracklets.hasLatestTracks() -> {
                updateStateAndReturn(
                    true,
                    frame.timestamp,
                    "Run FullFrame: tracklets did not get an update"
                )
            }
            // Only reached when the tracklets are current, so pose seeking only adds extra
            // full-frame runs on top of working tracking.
            checkForPoseSeekingMode -> {
                updateStateAndReturn(true, frame.timestamp, "Run FullFrame: Pose seeking mode")
            }
            regionsOfInterest.isEmpty() -> updateStateAndReturn(
                true,
                frame.timestamp,
                "Run FullFrame: No region of interest"
            )
            else -> updateStateAndReturn(
                false,
                frame.timestamp,
                "Run on ROI: No need to run the PoseTrackerInputGeneratorPipeline"
            )
        }
    }

    private fun updateStateAndReturn(
        returnValue: Boolean,
        frameTimestamp: Double,
        logMessage: String,
    ): Boolean {
        // A false result leaves the timestamp unchanged, so the time since the last full-frame run
        // keeps growing across frames that use regions of interest.
        if (returnValue) {
            this.lastProcessedFrameTimestamp = frameTimestamp
        }
        pose2dCoordinatorLogger.debug { logMessage }
        return returnValue
    }

    private fun checkForPoseSeekingMode(frame: CameraFrame, tracklets: PoseTracklets?): Boolean {
        // A null tracklets object counts as zero poses, so losing every tracklet also counts as a
        // drop in poses.
        val numberOfPoses = tracklets?.latestLandmarkObjectIndices?.size ?: 0
        when {
            // Fewer poses than before, start pose seeking mode.
            numberOfPoses < this.lastNumberOfPoses -> {
                // Example: the count drops from 3 to 2 at t=10.0; with a duration of 1.0, later
                // frames that keep 2 poses stay in seeking mode while t < 11.0.
                poseSeekingModeBeginning = frame.timestamp
                inPoseSeekingMode = true
            }
            // New poses detected, stop pose seeking mode.
            numberOfPoses > this.lastNumberOfPoses -> {
                poseSeekingModeBeginning = -1.0
                inPoseSeekingMode = false
            }
            // In pose seeking mode, trying to recover the tracking status our model had.
            else -> inPoseSeekingMode = frame.timestamp < poseSeekingModeBeginning + poseSeekingModeDuration
        }
        // Updated on every call, so each frame is compared only with the frame just before it.
        this.lastNumberOfPoses = numberOfPoses

        // A drop in poses sets the counter to 1 on the first seeking frame, so with modulo 2 that
        // frame returns false and the full frame next runs on counter 2, then 4.
        poseSeekingModeFrameCounter = when {
            inPoseSeekingMode -> poseSeekingModeFrameCounter + 1
            else -> 0
        }

        // To control the compute constraints, only calculate the pose results at given modulo value.
        return inPoseSeekingMode && poseSeekingModeFrameCounter % this.poseSeekingModeFrameModulo == 0
    }

    /**
     * Every decision reason in shouldContinue is written here at debug level.
     */
    val pose2dCoordinatorLogger = Logger("Pose2DAnalytics.Pose2dCoordinator")
}
