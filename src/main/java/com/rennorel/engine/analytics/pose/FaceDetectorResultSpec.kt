/*
 * Supplies FaceDetectorResult's documentation text and its runtime class and type descriptors, all
 * fixed when the spec is constructed.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** [PublicEventSpec] describing [FaceDetectorResult]. */
public class FaceDetectorResultSpec(documentation: String?) :
    PublicEventSpec<FaceDetectorResult> {
  /**
   * A null description falls back to an empty string, so this property is never null.
   */
  override val documentation: String = documentation ?: ""
  override val type: KClass<FaceDetectorResult> = FaceDetectorResult::class
  override val kType: KType = typeOf<FaceDetectorResult>()
}
