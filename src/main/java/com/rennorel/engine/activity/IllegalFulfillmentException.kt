/*
 * Unchecked exception that the require lookups in Fulfillments throw when a requirement has no
 * value.
 */
package com.rennorel.engine.activity

class IllegalFulfillmentException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
