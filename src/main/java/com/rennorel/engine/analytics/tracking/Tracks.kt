/*
 * Describes a public event that carries tracks, their camera, and input and output types.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.event.PublicEvent
import kotlin.reflect.KType

interface Tracks<TD : ITrackableDetection, TL: ITrackedLocation> : PublicEvent {
     val bestTrackId: Long?
     val tracks: List<Track<TD,TL>>
     /**
      * Null when bestTrackId is null or unmatched; the first match wins among duplicates.
      */
     val activeTracklet: Track<TD,TL>?
          get() = tracks.firstOrNull { track ->
               bestTrackId != null &&
                    track.trackletID == bestTrackId
          }

     val camera: Camera
     val inputType: KType
     val outputType: KType
}
