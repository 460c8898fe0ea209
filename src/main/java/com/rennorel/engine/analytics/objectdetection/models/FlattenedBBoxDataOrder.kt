/*
 * Names the order in which values are laid out in each flattened bounding-box record.
 */
package com.rennorel.engine.analytics.objectdetection.models

enum class FlattenedBBoxDataOrder {
    /**
     * Class and score come first, then the box's minimum corner, then its maximum corner.
     */
    ClassScoreXminYminXmaxYmax,
}
