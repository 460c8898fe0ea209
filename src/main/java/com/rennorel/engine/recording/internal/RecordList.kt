package com.rennorel.engine.recording.internal

import kotlinx.serialization.Serializable

/**
 * A list of records with its own type and timestamp.
 */
@Serializable
internal class RecordList(
  override val type: String,
  override val timestamp: Double,
  val data: List<Record>
) : Record()
