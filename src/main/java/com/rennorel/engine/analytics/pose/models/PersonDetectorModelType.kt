package com.rennorel.engine.analytics.pose.models

/** Available person detector model types */
enum class PersonDetectorModelType {
    YoloPersonDetector,
    BlazePersonDetector,
}
