package com.rennorel.engine.analytics.objectdetection.models

/**
 * How to handle the output of a model to convert it to a bounding box / classes list
 */
enum class ObjectDetectionModelType {
    YoloObjectDetection,
    CenterNetObjectDetection,
    SsdObjectDetection,
    FlattenedBBoxObjectDetection,
    RawScoresBoxesObjectDetection
}
