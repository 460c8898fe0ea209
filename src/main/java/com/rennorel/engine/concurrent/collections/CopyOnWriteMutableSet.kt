/*
 * Serves reads from one immutable snapshot held in a thread-safe property and sends every change
 * through modify, which copies, edits and republishes under a lock. Readers never take the lock;
 * writers are serialized by it, so two concurrent adds both survive. Each change costs a full copy
 * of the set.
 */
package com.rennorel.engine.concurrent.collections

import com.rennorel.engine.concurrent.property.threadSafe
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A Set with thread-safe access, built like [CopyOnWriteMutableMap]: reads go to the current
 * immutable backing set; every mutation copies it under a lock, changes the copy and publishes it.
 * Iterators run over the backing set as it was when they were created.
 */
public class CopyOnWriteMutableSet<T> : MutableSet<T> {
    /**
     * Only writers take it; without it two writers could copy the same snapshot and one change
     * would be lost.
     */
    private val lock = ReentrantLock()

    private var backing: Set<T> by threadSafe(emptySet())

    private fun <R> modify(block: (MutableSet<T>) -> R): R {
        return lock.withLock {
            val set = backing.toMutableSet()
            // The edited copy is frozen with toSet before publishing, and the block's own result
            // is returned, e.g. false from add for a duplicate.
            block(set).also { backing = set.toSet() }
        }
    }

    override val size: Int
        get() = backing.size

    override fun add(element: T): Boolean = modify { it.add(element) }

    override fun addAll(elements: Collection<T>): Boolean = modify { it.addAll(elements) }

    override fun clear() {
        // No copy is needed for an empty set, but the lock keeps this from interleaving with a
        // modify.
        lock.withLock { backing = emptySet() }
    }

    override fun contains(element: T): Boolean = backing.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = backing.containsAll(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<T> {
        val iterator = backing.iterator()
        return object : MutableIterator<T> {
            private var current: T? = null

            override fun hasNext(): Boolean = iterator.hasNext()

            override fun next(): T = iterator.next().also { current = it }

            // Removes from the current set, not from the snapshot being iterated.
            override fun remove() {
                // Does nothing before the first next; removing an element already gone just yields
                // false inside modify.
                current?.let { element -> modify { it.remove(element) } }
            }
        }
    }

    override fun remove(element: T): Boolean = modify { it.remove(element) }

    override fun removeAll(elements: Collection<T>): Boolean = modify { it.removeAll(elements) }

    override fun retainAll(elements: Collection<T>): Boolean = modify { it.retainAll(elements) }

    /**
     * Equal to any Set holding the same elements, as the Set contract asks.
     */
    override fun equals(other: Any?): Boolean = other === this || (other is Set<*> && other == backing)

    override fun hashCode(): Int = backing.hashCode()

    override fun toString(): String = backing.toString()
}
