/*
 * Turns object detector output into UxHint overlays for display. Raw 2D detections become score
 * labels plus rectangles, after optional class filtering. Tracklets updated at the current
 * timestamp become labels, or colored outlines with short crosshair trails. Drawables go to
 * UxHints helpers under one of two ids, and clearBBoxes sends an empty list under the box id.
 * Track colors come from a fixed palette chosen by tracklet ID.
 */
package com.rennorel.engine.analytics.objectdetection.utils

import com.rennorel.engine.activity.events.UxHint
import com.rennorel.engine.activity.events.UxHints
import com.rennorel.engine.analytics.objectdetection.components.ObjectDetectorConfig
import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectTracklet
import com.rennorel.engine.analytics.objectdetection.model.ObjectTracklets
import com.rennorel.engine.analytics.objectdetection.model.toRect2D
import com.rennorel.engine.draw.Drawable2D
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.shape2d.Line2D
import com.rennorel.engine.math.shape2d.Text2D
import com.rennorel.engine.utils.color.Color
import kotlin.math.round

object ObjectUxHints {

    fun bboxesFrom(
        objectDetection2D: ObjectDetectionResult2D,
        detectorConfig: ObjectDetectorConfig,
        blacklistedClasses: List<Int> = emptyList(),
        whitelistedClasses: List<Int> = emptyList(),
    ): UxHint {

        val classNames = detectorConfig.model.classNames
        // Each list filters only when non-empty. With blacklist [2] and no whitelist, class 2 is
        // dropped and all others kept; with both lists set, an object must be whitelisted and not
        // blacklisted.
        val filtered = objectDetection2D.objects.filter {
            !((blacklistedClasses.isNotEmpty() && it.classIdx in blacklistedClasses) || (whitelistedClasses.isNotEmpty() && it.classIdx !in whitelistedClasses))
        }

        // Builds every label first, then every rectangle. round returns a floating value, so a
        // score of 0.873 is shown as "87.0".
        val bboxes = filtered.map { det ->
            Text2D(
                rect = det.rect,
                text = "${classNames[det.classIdx]} ${
                    round(det.score * 100)
                }"
            )
        } + filtered.map { det ->
            det.toRect2D()
        }
        return UxHints.displayCameraObjectShape2D(
            defaultId,
            objectDetection2D.camera,
            bboxes
        )
    }

    fun bboxesFrom(
        objectTracklets: ObjectTracklets,
        detectorConfig: ObjectDetectorConfig
    ): UxHint {
        val classNames = detectorConfig.model.classNames
        // Tracklets not updated in this frame have a lastUpdate behind the timestamp, so they draw
        // nothing.
        val activeObjectTrackletsAtCurrentTimestamp = objectTracklets.objectTracklets.filter {
            it.lastUpdate == objectTracklets.timestamp
        }
        // Unlike the detection overload, this draws only labels and adds no separate rectangles.
        val bboxes = activeObjectTrackletsAtCurrentTimestamp.mapNotNull { tracklet: ObjectTracklet ->
            val latestLocation = tracklet.smoothedTrajectory.lastOrNull() ?: return@mapNotNull null
            Text2D(
                rect = latestLocation.rect,
                text = "(${classNames[latestLocation.classIdx]}, ${tracklet.trackletID}) ${
                    round((latestLocation.locConfidence
                        ?: 0f) * 100)
                }"
            )
        }

        return UxHints.displayCameraObjectShape2D(
            defaultId,
            objectTracklets .camera,
            bboxes
        )
    }

    fun tracksFrom(
        objectTracklets: ObjectTracklets
    ) : UxHint {
        val bboxes = arrayListOf<Drawable2D>()
        val activeObjectTrackletsAtCurrentTimestamp = objectTracklets.objectTracklets.filter {
            it.lastUpdate == objectTracklets.timestamp
        }
        // Works through side effects on bboxes. Each active tracklet adds four lines for the top,
        // left, bottom and right edges of its latest rect; x=10, y=20, w=30, h=40 gives a top edge
        // from (10,20) to (40,20).
        val anchorpoints = activeObjectTrackletsAtCurrentTimestamp.map { tracklet ->
            val latestLocation = tracklet.smoothedTrajectory.lastOrNull() ?: return@map
            latestLocation.rect.apply {
                // The palette has 12 entries, so tracklet ID 13 maps to index 1 (green), and IDs
                // 12 apart share a color.
                val trackColor = debugTrackColors[tracklet.trackletID.toInt() % debugTrackColors.size]
                bboxes.add(Drawable2D(Line2D(make_float2(this.x, this.y), make_float2(this.x + this.getWidth(), this.y)), trackColor))
                bboxes.add(Drawable2D(Line2D(make_float2(this.x, this.y), make_float2(this.x, this.y + this.getHeight())), trackColor))
                bboxes.add(Drawable2D(Line2D(make_float2(this.x, this.y + this.getHeight()), make_float2(this.x + this.getWidth(), this.y + this.getHeight())), trackColor))
                bboxes.add(Drawable2D(Line2D(make_float2(this.x + this.getWidth(), this.y), make_float2(this.x + this.getWidth(), this.y + this.getHeight())), trackColor))
            }
        }
        val historyLength = 10
        // Covers all tracklets, including those not updated this frame. Each contributes a cross
        // at the center of up to its last 10 locations.
        val trajectory = objectTracklets.objectTracklets
            .map {
                val latestTrajectory = it.smoothedTrajectory.takeLast(historyLength)
                latestTrajectory.map { location ->
                    location.rect.apply {
                        // Sets each cross arm to half-length 50, so a center at (25,40) gives a
                        // horizontal line from (-25,40) to (75,40).
                        val nodeSize = 50f
                        val trackColor = debugTrackColors[it.trackletID.toInt() % debugTrackColors.size]
                        bboxes.add(Drawable2D(Line2D(make_float2(this.x - nodeSize + this.getWidth() / 2f, this.y + this.getHeight() / 2f), make_float2(this.x + nodeSize + this.getWidth() / 2f, this.y + this.getHeight() / 2f), ), trackColor))
                        bboxes.add(Drawable2D(Line2D(make_float2(this.x + this.getWidth() / 2f,  this.y - nodeSize + this.getHeight() / 2f), make_float2(this.x + this.getWidth() / 2f, this.y + nodeSize + this.getHeight() / 2f)), trackColor))
                    }
                }
            }
        // Uses defaultTrackId rather than defaultId, keeping track drawings under their own id.
        return UxHints.displayCameraObject2D(
            defaultTrackId,
            objectTracklets.camera,
            bboxes
        )
    }
    /**
     * Sends an empty list under defaultId only, with no camera; the defaultTrackId overlay is not
     * included.
     */
    fun clearBBoxes() =
        UxHints.displayObject2D(
            defaultId,
            listOf<Drawable2D>()
        )

    val defaultId = "ObjectDetection"
    val defaultTrackId = "ObjectDetectionTracks"

    val debugTrackColors = listOf(
        Color.argb(1.0f, 1f, 0f, 0f),
        Color.argb(1.0f, 0f, 1f,0f),
        Color.argb(1.0f, 0f, 0f,1f),
        Color.argb(1.0f, 1f, 1f, 0f),
        Color.argb(1.0f, 1f, 0f, 1f),
        Color.argb(1.0f, 0f,1f, 1f),
        Color.argb(1.0f,1f, 0.5f,0f),
        Color.argb(1.0f, 0.5f, 0.5f, 0.5f),
        Color.argb(1.0f,0.5f,1f,0f),
        Color.argb(1.0f,0.5f,0.5f,1f),
        Color.argb(1.0f,0f,0.5f,1f),
        Color.argb(1.0f,0f,0f,0f),
    )


}
