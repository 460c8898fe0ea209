package com.rennorel.engine.concurrent.collections

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list that copies itself on every change, so iterating it never sees a concurrent change.
 */
fun <T> copyOnWriteListOf(): MutableList<T> = CopyOnWriteArrayList()
