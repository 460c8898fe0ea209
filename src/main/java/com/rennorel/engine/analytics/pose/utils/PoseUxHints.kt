/*
 * Turns pose-pipeline results (detections, tracklets, regions of interest and face landmarks) into
 * UxHints display objects, each tagged with a fixed string id and the result's camera. The methods
 * do not depend on each other and need no call order. The only shared value is the read-only
 * debugTrackColors palette used by tracksFrom. Detection hints pair a Text2D label with a polygon
 * for each detection. Tracklet hints draw labels or crosses from the smoothed trajectory, and face
 * landmarks are moved into image coordinates and drawn as points.
 */
package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.activity.events.UxHints
import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.analytics.pose.PoseTracklets
import com.rennorel.engine.analytics.pose.RegionsOfInterest
import com.rennorel.engine.analytics.pose.toText2D
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.draw.Drawable2D
import com.rennorel.engine.math.center
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.shape2d.Line2D
import com.rennorel.engine.math.shape2d.Point2D
import com.rennorel.engine.math.shape2d.Text2D
import com.rennorel.engine.utils.color.Color
import kotlin.math.round

object PoseUxHints {
    /**
     * The 12 colours are picked by tracklet ID modulo 12, so IDs 3 and 15 share a colour, and
     * reordering the list changes the colour each ID gets.
     */
    private val debugTrackColors = listOf(
        Color.argb(1f, 1f, 0f, 0f),
        Color.argb(1f, 0f, 1f, 0f),
        Color.argb(1f, 0f, 0f, 1f),
        Color.argb(1f, 1f, 1f, 0f),
        Color.argb(1f, 1f, 0f, 1f),
        Color.argb(1f, 0f, 1f, 1f),
        Color.argb(1f, 1f, 0.5f, 0f),
        Color.argb(1f, 0.5f, 0.5f, 0.5f),
        Color.argb(1f, 0.5f, 1f, 0f),
        Color.argb(1f, 0.5f, 0.5f, 1f),
        Color.argb(1f, 0f, 0.5f, 1f),
        Color.argb(1f, 0f, 0f, 0f),
    )

    /**
     * Each region is scaled by the camera's image width and height before it becomes a polygon,
     * and the dimension is read again for every region.
     */
    fun roiFrom(poseResult: KeyPointPose2dResult) =
        UxHints.displayCameraObjectShape2D("AdaptiveRoi",
            poseResult.camera,
            poseResult.regionsOfInterest.map {
                val (width, height) = poseResult.camera.imageDimension
                it.scale(width.toFloat(), height.toFloat()).toPolygon2D()
            })

    /**
     * The label list comes first and the polygon list after it, so n palms give 2n shapes, and
     * entries i and i + n belong to the same palm.
     */
    fun roiFrom(handPalmResult: HandPalmDetectorResult) =
        UxHints.displayCameraObjectShape2D("HandROI",
            handPalmResult.camera,
            handPalmResult.handPalms.map { it.toText2D() } +
                    handPalmResult.handPalms.map { it.rotRect.toPolygon2D() })

    fun roiFrom(faceResult: FaceDetectorResult) =
        UxHints.displayCameraObjectShape2D("FaceROI",
            faceResult.camera,
            faceResult.faces.map { it.toText2D() } + faceResult.faces.map { it.rotRect.toPolygon2D() })

    /**
     * Only tracklets whose lastUpdate equals the current timestamp are labelled, so tracks that
     * were not updated this frame draw nothing.
     */
    fun trackInformationFrom(poseTracklets: PoseTracklets) = UxHints.displayCameraObjectShape2D(
        "PersonTrackId",
        poseTracklets.camera,
        poseTracklets.poseTracklets.filter { it.lastUpdate == poseTracklets.timestamp }
            .map {
                // A missing confidence counts as 0. Because round returns a Float, a confidence of
                // 0.876 on track 4 is shown as "(4) 88.0".
                val locConfidence = it.smoothedTrajectory.last().locConfidence ?: 0f
                Text2D(
                    it.smoothedTrajectory.last().rect,
                    "(${it.trackletID}) ${round(locConfidence * 100f)}"
                )
            })

    /**
     * Unlike trackInformationFrom, this draws every tracklet, stale ones included. Each of the
     * last 10 trajectory rectangles gets two lines, so one track adds at most 20 drawables.
     */
    fun tracksFrom(poseTracklets: PoseTracklets) = UxHints.displayCameraObject2D(
        "PersonTrackCross", poseTracklets.camera,
        buildList {
            // The results of map are thrown away, and the drawables are gathered through add into
            // the enclosing buildList.
            poseTracklets.poseTracklets.map { track ->
                track.smoothedTrajectory.takeLast(10).map { rect ->
                    val color = debugTrackColors.let {
                        // For example, tracklet ID 14 gives 14 % 12 = 2, which selects pure blue.
                        debugTrackColors[track.trackletID.toInt() % it.size]
                    }

                    // Draw a cross centered on the tracked rectangle
                    val length = 50f
                    add(
                        Drawable2D(
                            Line2D(
                                make_float2(rect.rect.center.x - length, rect.rect.center.y),
                                make_float2(rect.rect.center.x + length, rect.rect.center.y)
                            ), color)
                    )
                    add(
                        Drawable2D(
                            Line2D(
                                make_float2(rect.rect.center.x, rect.rect.center.y - length),
                                make_float2(rect.rect.center.x, rect.rect.center.y + length)
                            ), color)
                    )
                }
            }
        })

    fun from(personDetection: PersonDetectorResult) =
        UxHints.displayCameraObjectShape2D("PersonDetection",
            personDetection.camera,
            personDetection.persons.map { it.toText2D() } + personDetection.persons.map { it.rotatedRect.toPolygon2D() })

    /**
     * Each ROI is scaled by the whole image dimension in one call, rather than by a separate width
     * and height as in roiFrom.
     */
    fun from(roi: RegionsOfInterest) =
        UxHints.displayCameraObjectShape2D("RegionsOfInterest",
            roi.camera,
            roi.rois.map { it.roi.scale(roi.camera.imageDimension).toPolygon2D() })

    fun from(faceDetection: FaceMeshResult) = fromFaceLandmarks(
        "FaceMeshes", faceDetection.landmarks, faceDetection.camera
    )


    /**
     * Landmarks are first converted with the camera's cameraToImageTransform into the IMAGE
     * system, so the points line up with the camera image. Every object's landmarks are then
     * walked through a single flat index.
     */
    fun fromFaceLandmarks(id: String, landmarks: Landmarks, camera: Camera) =
        landmarks.toMutableLandmarksTransformed(
            camera.cameraToImageTransform,
            targetCoordinateSystem = NamedCoordinateSystem.IMAGE
        ).let { transformedLandmarks ->

            UxHints.displayCameraObject2D(id,
                camera,
                (0 until transformedLandmarks.numObjects * transformedLandmarks.numLandmarks).map { landmarkIndex ->
                    val objectIndex = landmarkIndex / transformedLandmarks.numLandmarks
                    // With numLandmarks = 5, flat index 12 maps to object 12 / 5 = 2 and landmark
                    // 12 % 5 = 2.
                    val landmarkOfObjectIndex = landmarkIndex % transformedLandmarks.numLandmarks
                    with(transformedLandmarks) {
                        // With offset 0, object stride 15 and landmark stride 3, object 2 landmark
                        // 2 starts at 30 + 6 = 36, so its three components are at 36, 37 and 38.
                        val landmarkStoragePIndex =
                            landmarkOffset + landmarkObjectStride * objectIndex + landmarkOfObjectIndex * landmarkStride
                        // Homogeneous coordinates: divide x and y by the third component
                        Drawable2D(
                            Point2D(
                                storage[landmarkStoragePIndex] / storage[landmarkStoragePIndex + 2],
                                storage[landmarkStoragePIndex + 1] / storage[landmarkStoragePIndex + 2]
                            ),
                            Color(0f, 0.2f, 1f)
                        )
                    }
                })
        }


}
