package com.rennorel.engine.activity

/**
 * helper to wrap an object in a fulfillment for this spec and transform it
 */
fun <R, T : Any, S> R.transformObject(obj: T): S? where R : RequirementSpec<T>, R : FulfillmentTransformer<T, S> {
    // Wraps obj with this spec, so transform receives both the spec and the value.
    val fulfillment = Fulfillment(this, obj)
    return this.transform(fulfillment)
}
