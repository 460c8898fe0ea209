package com.rennorel.engine.ml.parameter

import com.rennorel.engine.ml.ModelCollection
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Parameter whose value type matches the identifier type of modelCollection.
 */
interface ModelSelectionParameter<T : ModelIdentifier> : Parameter<T> {
    val modelCollection: ModelCollection<T>
    val exclusive: Boolean
}
