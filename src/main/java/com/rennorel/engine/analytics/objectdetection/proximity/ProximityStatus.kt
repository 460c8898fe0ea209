/*
 * Three proximity states; Proximity flags IN and OUT, leaving TRANSITION unflagged.
 */
package com.rennorel.engine.analytics.objectdetection.proximity

enum class ProximityStatus {
    IN, TRANSITION, OUT
}
