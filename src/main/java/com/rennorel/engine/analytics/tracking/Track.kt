/*
 * Keeps the history of one tracked object: a list of raw detections, a list of motion-model
 * results, and optional statistics models that aggregate values over that history. Detections
 * enter through addDetection. updateMotions asks the motion model for a smoothed result over the
 * raw list and appends it. dropOldDetections trims both lists by timestamp and removes the dropped
 * entries from the statistics models. Getters return copies of the lists and each model's current
 * value, or null when that model was not given, and dispose releases the motion model.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.lifecycle.Disposable

class Track<TD : ITrackableDetection, TL : ITrackedLocation>(
    val trackletID: Long,
    val motionModel: IMotionModel<TD, TL>,

    private val medianConfidenceStatistics: TrackStatisticsModel<TD, TL>?,
    private val volumeDiameterStatistics: TrackStatisticsModel<TD, TL>?,
    private val averageConfidenceStatistics: TrackStatisticsModel<TD, TL>?,
    val averageLowestKneeStatistics: TrackStatisticsModel<TD, TL>?,
    val averageTorsoHeightStatistics: TrackStatisticsModel<TD, TL>?,
    val averageTorsoCenterToImageCenterDistanceStatistics: TrackStatisticsModel<TD, TL>?,
    initialNoisyTrajectory: List<TD>,
    initialSmoothedTrajectory: List<IMotionResult<TD, TL>>
    ) : Disposable {

    companion object {
        /**
         * Sentinel id of -1; Track itself never checks for it.
         */
        const val INVALID_TRACKLET_ID: Long = -1
    }

    /**
     * dropOldDetections removes from the front and stops at the first entry that is not old
     * enough, so entries are expected in non-decreasing timestamp order.
     */
    private val myNoisyTrajectory: MutableList<TD> = mutableListOf()
    private val mySmoothedTrajectory: MutableList<IMotionResult<TD, TL>> = mutableListOf()

    /**
     * Timestamp of the most recently added detection, 0.0 while none has been added; dropping old
     * detections leaves it unchanged.
     */
    var lastUpdate: Double = 0.0
        private set

    /**
     * Each initial confidence goes into the median and average models so they match the list from
     * the start, but the initial smoothed results are not given to the volume-diameter model;
     * lastUpdate comes from the last element, not the largest timestamp.
     */
    init {
        for (detection in initialNoisyTrajectory) {
            this.myNoisyTrajectory.add(detection)
            medianConfidenceStatistics?.add(detection.confidence)
            averageConfidenceStatistics?.add(detection.confidence)
        }
        this.mySmoothedTrajectory.addAll(initialSmoothedTrajectory)
        if (myNoisyTrajectory.size > 0) {
            lastUpdate = myNoisyTrajectory.last().timestamp
        }
    }

    /**
     * Starts from empty lists and routes the single detection through addDetection, so the motion
     * model, confidence statistics and lastUpdate are set up just as for later detections.
     */
    constructor(
        trackletID: Long,
        motionModel: IMotionModel<TD, TL>,
        medianConfidenceStatistics: TrackStatisticsModel<TD, TL>?,
        volumeDiameterStatistics: TrackStatisticsModel<TD, TL>?,
        averageConfidenceStatistics: TrackStatisticsModel<TD, TL>?,
        averageLowestKneeStatistics: TrackStatisticsModel<TD, TL>?,
        averageTorsoHeightStatistics: TrackStatisticsModel<TD, TL>?,
        averageTorsoCenterToImageCenterDistance : TrackStatisticsModel<TD, TL>?,
        detection: TD
    ) : this(
            trackletID,
            motionModel,
            medianConfidenceStatistics,
            volumeDiameterStatistics,
            averageConfidenceStatistics,
            averageLowestKneeStatistics,
            averageTorsoHeightStatistics,
            averageTorsoCenterToImageCenterDistance,
            listOf(),
            listOf())
    {
        this.addDetection(detection)
    }

    /**
     * Counts raw detections only, not smoothed results.
     */
    val size: Int
        get() = myNoisyTrajectory.size

    /**
     * A copy is returned, so callers cannot change the internal list and later updates do not show
     * in it.
     */
    val noisyTrajectory: List<TD>
        get() = myNoisyTrajectory.toList()

    val smoothedTrajectory: List<IMotionResult<TD, TL>>
        get() = mySmoothedTrajectory.toList()

    val medianConfidence: Float?
        get() = if (medianConfidenceStatistics != null) {
            medianConfidenceStatistics.statistics
        } else {
            null
        }

    val volumeDiameter: Float?
        get() = if (volumeDiameterStatistics != null) {
            volumeDiameterStatistics.statistics
        } else {
            null
        }

    val averageConfidence: Float?
        get() {
            return averageConfidenceStatistics?.statistics
        }

    val averageLowestKnee: Float?
        get() {
            return averageLowestKneeStatistics?.statistics
        }

    val averageTorsoHeight: Float?
        get() {
            return averageTorsoHeightStatistics?.statistics
        }

    val averageTorsoCenterToImageCenterDistance: Float?
        get() {
            return averageTorsoCenterToImageCenterDistanceStatistics?.statistics
        }

    /**
     * Besides the motion-model init, every call appends the detection, feeds its confidence to the
     * median and average models and moves lastUpdate to its timestamp.
     */
    fun addDetection(detection: TD) {
        // initialize motion model without prior detections!
        motionModel.init(detection)

        myNoisyTrajectory.add(detection)

        if (medianConfidenceStatistics != null) {
            medianConfidenceStatistics.add(detection.confidence)
        }

        if(averageConfidenceStatistics != null) {
            averageConfidenceStatistics.add(detection.confidence)
        }

        lastUpdate = detection.timestamp
    }

    /**
     * Passes the live raw list rather than a copy and leaves the track unchanged; the result may
     * be null.
     */
    fun predictMotion(timePoint: Double) : IMotionResult<TD, TL>? {
        return motionModel.predict(timePoint, myNoisyTrajectory)
    }

    /**
     * On an empty track nothing happens; otherwise the update result is stored and also fed to the
     * volume-diameter model.
     */
    fun updateMotions(timePoint: Double) {

        if (myNoisyTrajectory.isNotEmpty()) {
            val motionResult: IMotionResult<TD, TL> = motionModel.update(timePoint, myNoisyTrajectory)

            // persist smoothed detection
            mySmoothedTrajectory.add(motionResult)

            if (volumeDiameterStatistics != null) {
                volumeDiameterStatistics!!.add(motionResult)
            }
        }
    }

    /**
     * Drops every leading entry whose timestamp is strictly below dropBeforeTime; with timestamps
     * 1.0, 2.0 and 3.0 and dropBeforeTime 2.0, only 1.0 goes.
     */
    fun dropOldDetections(dropBeforeTime: Double) {
        // remove old noise detections
        while (myNoisyTrajectory.isNotEmpty()) {
            val old = myNoisyTrajectory[0]
            if (old.timestamp < dropBeforeTime) {
                myNoisyTrajectory.removeAt(0)

                // The median model removes the exact confidence value, while the other models are
                // only told to drop their oldest entry.
                if(medianConfidenceStatistics != null) {
                    medianConfidenceStatistics!!.remove(old.confidence)
                }

                if(averageConfidenceStatistics != null){
                    averageConfidenceStatistics.removeOldest()
                }

                if(averageLowestKneeStatistics != null){
                    averageLowestKneeStatistics.removeOldest()
                }

                if(averageTorsoHeightStatistics != null) {
                    averageTorsoHeightStatistics.removeOldest()
                }

                if(averageTorsoCenterToImageCenterDistanceStatistics != null){
                    averageTorsoCenterToImageCenterDistanceStatistics!!.removeOldest()
                }

            } else {
                break
            }
        }

        // remove old smoothed detections
        var dropped = false
        // Collected so the volume-diameter model receives the remaining trajectory and all dropped
        // results in a single call.
        val removedMotionResults: MutableList<IMotionResult<TD, TL>> = mutableListOf<IMotionResult<TD, TL>>()
        while (mySmoothedTrajectory.isNotEmpty()) {
            val old = mySmoothedTrajectory[0]
            if (old.timestamp < dropBeforeTime) {
                mySmoothedTrajectory.removeAt(0)
                dropped = true

                removedMotionResults.add(old)
            } else {
                break
            }
        }

        // The statistics model is called only when at least one smoothed result was removed.
        if (dropped) {

            if (volumeDiameterStatistics != null) {
                volumeDiameterStatistics!!.remove(mySmoothedTrajectory, removedMotionResults.toList())
            }
        }
    }

    /**
     * Only the motion model is released; the lists and statistics stay as they are.
     */
    override fun dispose() {
        motionModel.dispose()
    }
}
