/*
 * marks objects that carry a float confidence; no range is enforced here.
 */
package com.rennorel.engine.event

interface HasConfidence {
  val confidence: Float
}
