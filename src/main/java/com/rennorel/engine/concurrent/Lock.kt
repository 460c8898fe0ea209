/*
 * Lets engine code call the JDK reentrant read/write lock simply Lock.
 */
package com.rennorel.engine.concurrent

import java.util.concurrent.locks.ReentrantReadWriteLock

public typealias Lock = ReentrantReadWriteLock
