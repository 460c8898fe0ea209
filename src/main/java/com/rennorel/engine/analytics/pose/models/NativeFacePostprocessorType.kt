/*
 * Enumerates the two native face postprocessor variants, ShortRange and FullRange.
 */
package com.rennorel.engine.analytics.pose.models

enum class NativeFacePostprocessorType {
    ShortRange,
    FullRange
}
