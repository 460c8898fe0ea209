package com.rennorel.engine.recording.internal

import kotlinx.serialization.Serializable

/**
 * Base sealed class for all recording records.
 */
@Serializable
sealed class Record {
  /**
   * Each record, including a RecordList that wraps others, carries its own timestamp.
   */
  abstract val timestamp: Double
  abstract val type: String
}
