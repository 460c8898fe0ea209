/*
 * Defines a plain KeyPointType object whose typeName is DefaultKeyPointType.
 */
package com.rennorel.engine.analytics.pose.semantic

object PlainKeyPointTypes {
    object DefaultKeyPointType: KeyPointType {
        override val typeName: String = "DefaultKeyPointType"
    }
}
