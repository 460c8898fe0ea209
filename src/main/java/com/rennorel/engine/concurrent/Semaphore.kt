/*
 * Exposes the JDK counting semaphore as Semaphore in the engine's package.
 */
package com.rennorel.engine.concurrent

public typealias Semaphore = java.util.concurrent.Semaphore
