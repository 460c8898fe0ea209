package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import kotlin.math.max
import kotlin.math.min

/**
 * Holds reusable buffers for matching primary anchors, one per pose, to secondary anchors by
 * image-plane distance. Call ensureCapacity before any assign call.
 */
class HolisticPoseState(
    var distanceMatrix: FloatArray = FloatArray(0),
    var assignmentIndices: IntArray = IntArray(0),
) : Disposable {
    val logger = Logger("HolisticPoseState")

    /**
     * Buffers only grow, never shrink, so they are reused across frames. Example: 3 poses, 2
     * hands, 1 face gives 6 index slots and a 6 x 2 = 12 cell matrix. New arrays start at -1 and
     * MAX_VALUE, meaning no link.
     */
    fun ensureCapacity(numPoses: Int, numHands: Int, numFaces: Int) {
        val poseIndices = numPoses * 2
        val other = max(numHands, numFaces)

        // Pose to hand/face assignment indices
        if (assignmentIndices.size < poseIndices) assignmentIndices = IntArray(poseIndices) { -1 }

        // Pose to hand link matrix
        if (distanceMatrix.size < poseIndices * other) distanceMatrix = FloatArray(poseIndices * other) { Float.MAX_VALUE }
    }

    /**
     * The cell for primary p and secondary s is stored at p + s * primaryCount, one row per
     * secondary. Cells past that range keep stale values. distanceThresholds needs an entry for
     * every primary.
     */
    private fun fillDistanceMatrix(
        primaryAttachments: List<Float3>,
        secondaryAttachments: List<Float3>,
        distanceThresholds: List<Float>,
        distanceFunction: (a: Float3, b: Float3, threshold: Float) -> Float
    ) {
        // Idea: always link all hands to nearest pose (by min (x,y) distance of wrists)
        // Hands have nothing attached like arms or shoulders or other body parts

        // Calculate distance metric from all hands to all pose wrists
        primaryAttachments.indices.forEach { primarySrc ->
            // Wrist to wrist distance
            val primaryAttachment = primaryAttachments[primarySrc]
            secondaryAttachments.indices.forEach { secondarySrc ->
                val secondaryAttachment = secondaryAttachments[secondarySrc]
                distanceMatrix[primarySrc + secondarySrc * primaryAttachments.size] =
                    distanceFunction(primaryAttachment, secondaryAttachment, distanceThresholds[primarySrc])
            }
        }
    }

    /**
     * Greedy matching: each round takes the smallest remaining cell and removes its primary and
     * secondary, so each is used at most once. It runs min(colCount, rowCount) rounds, so with 2
     * poses and 3 hands one hand stays unassigned. colCount must equal the primary count used when
     * filling.
     */
    private fun calculateGreedyAssignment(colCount: Int, rowCount: Int) {
        // Assignment given distances
        // ############################################
        var assignedPoseSrc = intArrayOf()
        var assignedSecondarySrc = intArrayOf()

        // reset assigned hand idx
        assignmentIndices.fill(-1)

        // No square maximum matching problem
        while (assignedSecondarySrc.size < min(colCount, rowCount)) {
            // Row,Column of min value cell
            var bestPrimary = -1
            var bestSecondary = -1
            var bestDistance = Float.MAX_VALUE
            for (primarySrc in 0 until colCount) {
                // Pose person loop
                if (primarySrc in assignedPoseSrc) continue

                for (secondarySrc in 0 until rowCount) {
                    // Hand index loop
                    if (secondarySrc in assignedSecondarySrc) continue

                    // Get distance of selected pair
                    val distanceIdx = secondarySrc * colCount + primarySrc
                    val distance = distanceMatrix[distanceIdx]

                    // Assign pose to hand distance, if new minimum found
                    if (bestDistance >= distance) {
                        bestDistance = distance
                        bestPrimary = primarySrc
                        bestSecondary = secondarySrc
                    }
                }
            }
            assignedPoseSrc += bestPrimary
            assignedSecondarySrc += bestSecondary

        }
        // ############################################

        // Save index assignment
        // But only for pose to hand distances lower than threshold
        // ############################################
        assignedPoseSrc.indices.forEach { i ->
            val assignedDistanceIdx = assignedSecondarySrc[i] * colCount + assignedPoseSrc[i]
            // Pairs chosen only because nothing closer remained hold MAX_VALUE and stay at -1.
            if (distanceMatrix[assignedDistanceIdx] != Float.MAX_VALUE) assignmentIndices[assignedPoseSrc[i]] =
                assignedSecondarySrc[i]
        }
        // ############################################
    }

    /**
     * Calls assignment once per linked pair, always with an identity transform.
     */
    internal fun assignAndAttach2D(
        primaryAnchorPositions: List<Float3>,
        secondaryAnchorPositions: List<Float3>,
        distanceThresholds: List<Float>, // pose per threshold
        assignment: (primaryIdx: Int, secondaryIdx: Int, transformation: Float3x3) -> Unit
    ) {
        // Calc actual assignments
        // Indices follows primary
        assignLandmarksToPoses(distanceThresholds, primaryAnchorPositions, secondaryAnchorPositions)

        // Loop through every primary and secondary source
        assignmentIndices.indices.forEach { primarySrc ->
            if (assignmentIndices[primarySrc] < 0) return@forEach

            // assignmentIndices can be longer than the primary list, so slots past it are skipped.
            if (primarySrc !in primaryAnchorPositions.indices) {
                logger.warn("assignedPoseIdx not in ${primaryAnchorPositions.indices}")
                return@forEach
            }

            val assignedSecondarySrc = assignmentIndices[primarySrc]
            if (assignedSecondarySrc !in secondaryAnchorPositions.indices) {
                logger.warn("assignedHandIdx not in ${secondaryAnchorPositions.indices}")
                return@forEach
            }

            // Save index assignment
            val distanceIdx = primarySrc + assignedSecondarySrc * primaryAnchorPositions.size
            val distance = distanceMatrix[distanceIdx]

            // Stored distances are either below the threshold or MAX_VALUE, so only real matches
            // pass.
            if (distance < distanceThresholds[primarySrc]) {
                assignment(primarySrc, assignedSecondarySrc, Float3x3.identity)
            }
        }
    }

    /**
     * Loops over primaries only and passes a transform from secondary camera space into primary
     * camera space.
     */
    internal fun assignAndAttach3D(
        primaryAnchorPositions: List<Float3>,
        secondaryAnchorPositions: List<Float3>,
        distanceThresholds: List<Float>, // pose per threshold
        primaryCamera: Camera, secondaryCamera: Camera,
        assignment: (primaryIdx: Int, secondaryIdx: Int, transformation: Float4x4) -> Unit
    ) {
        // Calc actual assignments
        // Indices follows primary
        assignLandmarksToPoses(distanceThresholds, primaryAnchorPositions, secondaryAnchorPositions)

        // Loop through every primary and secondary source
        primaryAnchorPositions.forEachIndexed { primarySrc, primaryAttachmentPos ->
            val assignedSecondarySrc = assignmentIndices[primarySrc]

            // don't calc threshold, if no assignment made
            if (assignedSecondarySrc < 0) return@forEachIndexed

            val secondaryAttachmentPos = secondaryAnchorPositions[assignedSecondarySrc]

            // AssignedBodyPartTransform
            val assignedBodyPartStransformation = attachBodyPartToPose3DByScalingTransform(
                primaryCamera,
                primaryAttachmentPos,
                secondaryCamera, secondaryAttachmentPos,
            )

            assignment(primarySrc, assignedSecondarySrc, assignedBodyPartStransformation)
        }
    }

    /**
     * ensureCapacity must already cover these primary and secondary counts; only the index buffer
     * size is checked. Distances at or over a primary's threshold become MAX_VALUE so the matcher
     * drops them.
     */
    private fun assignLandmarksToPoses(
        distanceThresholds: List<Float>,
        primaryPositions: List<Float3>,
        secondaryPositions: List<Float3>
    ) {
        require(assignmentIndices.size >= primaryPositions.size) { "Result indices must have space for all assignments!" }

        fillDistanceMatrix(primaryPositions, secondaryPositions, distanceThresholds) { a, b, th ->
            val dist = distanceCommonKeypointOnImageplane(a, b)
            if (dist < th) dist else Float.MAX_VALUE
        }
        calculateGreedyAssignment(primaryPositions.size, secondaryPositions.size)
    }

    /**
     * Moves points into primary camera space, then scales uniformly so the secondary anchor lands
     * at the primary anchor's depth. Example: primary z 2, transformed z 4 gives scale 0.5. The w
     * entry stays 1 so results keep w = 1.
     */
    private fun attachBodyPartToPose3DByScalingTransform(
        primaryCamera: Camera,
        primaryAttachmentPosition: Float3,
        secondaryCamera: Camera,
        secondaryAttachmentPosition: Float3
    ): Float4x4 {
        // Transform secondary camera coordinates into primary
        val primaryCameraTransform = primaryCamera.viewMatrix * secondaryCamera.cameraPose
        val transformedSecondaryAttachmentPosition = primaryCameraTransform * secondaryAttachmentPosition
        val scaling = primaryAttachmentPosition.z / transformedSecondaryAttachmentPosition.z

        // Create scaling matrix
        val scalingTransform = Float4x4.diag(scaling, scaling, scaling, 1f)
        return scalingTransform * primaryCameraTransform
    }

    /**
     * The perspective divide puts both points on the z = 1 plane, so depth does not change the
     * result. Example: (2, 4, 2) becomes (1, 2, 1).
     */
    private fun distanceCommonKeypointOnImageplane(a: Float3, b: Float3): Float {
        // Calculate distance on image plane
        val predImgPlane = a / a.z
        val landmarksImgPlane = b / b.z
        return predImgPlane.distance(landmarksImgPlane)
    }

    override fun dispose() {

    }
}
