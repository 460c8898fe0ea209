/*
 * Turns each 2D keypoint pose result into a face detection result. A single pipeline subscribes to
 * KeyPointPose2dResult on the bus and drops poses that have no objects. For each relevant object
 * it computes a rotated face region, then publishes a FaceDetectorResult with one FaceDetection2D
 * per region. The component declares exactly these two event types as what it consumes and
 * produces, and its config has no settings of its own.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceDetection2D
import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.internal.RegionOfInterestInformation
import com.rennorel.engine.analytics.pose.internal.getFaceROI
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish

object FacePose2dDetectorAnalytics : Component<FacePose2dDetectorConfig>() {
    override val title = "Face Pose2d Detector Analytics"

    override val description =
        """
        FacePose2dDetectorAnalytics detects faces in the  [KeyPointPose2dResult].
        The detections are provided as rotated bounding boxes (FaceDetection2D). 
        """.trimIndent()
    override val category = "Human Body"
    override val useCase =
        """
            FacePose2dDetectorAnalytics can be used to localize the face and estimate its orientation on an image.
            The FaceDetection2D information can be used to crop upright faces from the camera image 
            which is a suitable preprocessing step for other analytics e.g. a FaceMeshAnalytics.
        """.trimIndent()

    override fun instantiateConfig(): FacePose2dDetectorConfig = FacePose2dDetectorConfig()

    override fun consumes(): ConsumedEvents =
        ConsumedEvents(listOf(ConsumedEventDescriptor(KeyPointPose2dResult)))

    override fun produces(): ProducedEvents = ProducedEvents(
       listOf(ProducedEventDescriptor(FaceDetectorResult))
    )

    /**
     * Events run on a single-thread queue named after the class's qualified name, or its toString
     * when that name is null, so poses are handled one at a time.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: FacePose2dDetectorConfig): List<Pipeline> = listOf(
        from<KeyPointPose2dResult>(bus, DispatchQueue.singleThreadQueue(KeyPointPose2dResult::class.qualifiedName?:KeyPointPose2dResult::class.toString()))
            .filter { pose -> pose.landmarks.numObjects > 0 }
            .map { pose ->
                val rois = ArrayList<RegionOfInterestInformation>()

                    // Only indices in relevantObjectIndices are examined. If none yields a region,
                    // a result with an empty faces list is still published.
                    for (index in pose.relevantObjectIndices)
                    {
                        // A null region from getFaceROI means the object is skipped, and no face
                        // is produced for it.
                        val roi = getFaceROI(pose.landmarks, index, pose.camera, pose.rotation, scale = 0.8f)

                        roi?.let {
                            // Read the object's label directly from the landmark header storage
                            val landmarks = pose.landmarks
                            val property = LandmarkObjectProperty.Label
                            // The index is objectHeaderOffset plus index times objectHeaderStride
                            // plus the property offset. For example, offset 0, stride 8, property
                            // offset 2 and index 1 read storage[10]; toInt then truncates the
                            // converted value.
                            val poseLabel = property.fromFloat(
                                landmarks.storage[landmarks.objectHeaderOffset + index * landmarks.objectHeaderStride + property.offset]
                            ).toInt()
                            // Keeping the label next to its region lets faces and
                            // regionsOfInterest be built from the same list in the same order.
                            rois.add(RegionOfInterestInformation(it, label = poseLabel))
                        }
                    }


                // Every face gets score 0f. regionsOfInterest holds each rotated region's rect in
                // the same order as faces, and camera, rotation and timestamp are copied from the
                // pose that produced them.
                FaceDetectorResult(
                    faces = rois.map { roiInfo ->
                        FaceDetection2D(
                            rotRect = roiInfo.roi,
                            score = 0f,
                            label = roiInfo.label
                        )
                    },
                    camera = pose.camera,
                    rotation = pose.rotation,
                    regionsOfInterest = rois.map { it.roi.rect },
                    timestamp = pose.timestamp
                )
            }
            .publish(bus = bus)
            .build("FacePose2dDetectorResult")
    )


}
