package com.rennorel.engine.activity.events

/** Interface that allows transformation inside the system to get a UxEvent */
interface UxEventTransformable {
  /** Convert to a UxEvent */
  fun asUxEvent(): UxEvent
}
