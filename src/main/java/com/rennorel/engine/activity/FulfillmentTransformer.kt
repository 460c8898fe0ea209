/*
 * Converts a fulfillment of one type into a value of another type, possibly null.
 */
package com.rennorel.engine.activity

interface FulfillmentTransformer<S, T> {
    fun transform(fulfillment: Fulfillment<S>): T?
}
