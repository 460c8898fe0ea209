/*
 * Lists sections of a goal, with NONE meaning no section.
 */
package com.rennorel.engine.analytics.soccer.objects

import kotlinx.serialization.Serializable

@Serializable
enum class GoalSection {
  NONE,

  TOP,
  BOTTOM,
  CENTER,

  LEFT,
  RIGHT,

  TOP_LEFT,
  TOP_RIGHT,
  BOTTOM_LEFT,
  BOTTOM_RIGHT,
}
