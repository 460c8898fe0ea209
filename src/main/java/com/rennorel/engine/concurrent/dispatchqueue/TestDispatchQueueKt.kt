/*
 * Holds the operations that TestDispatchQueue orders and steps through.
 */
package com.rennorel.engine.concurrent.dispatchqueue

internal val localOperations = mutableListOf<TestDispatchQueue.Operation>()
