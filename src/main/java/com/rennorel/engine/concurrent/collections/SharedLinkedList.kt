package com.rennorel.engine.concurrent.collections

import java.util.Collections
import java.util.LinkedList

/**
 * A linked list whose single operations are synchronized. Iterating it, or a check followed by an
 * action, is not atomic.
 */
class SharedLinkedList<T> : MutableList<T> by Collections.synchronizedList(LinkedList<T>())
