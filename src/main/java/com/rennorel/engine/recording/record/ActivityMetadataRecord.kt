/*
 * Serializable record holding ActivityMetadata, whose timestamp defaults to
 * monotonicTimeFraction() at the moment the record is constructed.
 */
package com.rennorel.engine.recording.record

import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
data class ActivityMetadataRecord(
    val metadata: ActivityMetadata, override val timestamp: Double = monotonicTimeFraction()
) : Record()
