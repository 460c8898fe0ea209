/*
 * Keeps a map that many threads can read without locking, while writers take turns under one lock.
 * Each write copies the current map, changes the copy and then swaps it in as the new backing map,
 * so a map that has been published is never changed afterwards. The key, value and entry views
 * hold no data of their own: they read the current map when called and send every change through
 * modify. A null backing map counts as empty, and clear relies on that.
 */
package com.rennorel.engine.concurrent.collections

import com.rennorel.engine.concurrent.property.threadSafe
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A Map implementation that provides thread-safe access to the underlying resource.
 *
 * Reads go to the current immutable backing map. Every mutation copies the
 * backing map under a lock, applies the change to the copy and publishes the copy.
 *
 * - It is acceptable for a consumer of this Map to see an outdated state
 *
 * Iterators run over the backing map as it was when they were created.
 * The iterator of [values] does not support _remove_.
 */
public class CopyOnWriteMutableMap<TKey, TValue> : MutableMap<TKey, TValue> {
    /**
     * The backing map starts as null, and every read treats null as an empty map.
     */
    public constructor()

    /**
     * This delegates to the no-argument constructor, so the field initializers (including the null
     * backing) run before this body. That order means the assignment below is not overwritten.
     * With duplicate keys, mapOf keeps the last pair, and no pairs gives an empty map.
     */
    public constructor(vararg pairs: Pair<TKey, TValue>) : this() {
        backing = mapOf(*pairs)
    }

    /**
     * Only writers take this lock. It stops two concurrent writes from each copying the same old
     * map, which would lose one of the changes.
     */
    private val lock = ReentrantLock()

    /**
     * Holds the latest published map. All reads and writes go through the threadSafe delegate, and
     * this class's writes only ever put in a new map, never change the old one.
     */
    private var backing: Map<TKey, TValue>? by threadSafe(null)

    /**
     * Gives one snapshot for callers that need a non-null map. Reading backing a second time could
     * return a different map.
     */
    internal fun currentMap(): Map<TKey, TValue> = backing ?: emptyMap()

    /** Applies [block] to a mutable copy of the current map and publishes the copy as the new backing map. */
    internal fun <R> modify(block: (MutableMap<TKey, TValue>) -> R): R {
        return lock.withLock {
                // Copies from the latest map inside the lock, so no other write can land between
                // this read and the publish below.
                val map = currentMap().toMutableMap()
                // The copy is published only after block returns. If block throws, backing stays
                // as it was. Example: on {a=1}, put(b, 2) returns null and publishes {a=1, b=2}.
                block(map).also { backing = map.toMap() }
            }
    }

    override fun clear() {
        // This takes the lock so that clear is ordered with the other writes instead of landing in
        // the middle of one.
        lock.withLock { backing = null }
    }

    /**
     * Each of these reads looks at backing only once. Separate calls, such as containsKey followed
     * by get, may still see different snapshots.
     */
    override fun containsKey(key: TKey): Boolean = backing?.containsKey(key) == true

    override fun containsValue(value: TValue): Boolean = backing?.containsValue(value) == true

    override fun get(key: TKey): TValue? = backing?.get(key)

    override fun isEmpty(): Boolean = backing?.isEmpty() ?: true

    override fun put(key: TKey, value: TValue): TValue? = modify { it.put(key, value) }

    override fun putAll(from: Map<out TKey, TValue>) = modify { it.putAll(from) }

    override fun remove(key: TKey): TValue? = modify { it.remove(key) }

    /**
     * The other map is compared with a single snapshot of this map, so equality with any Map
     * follows the standard Map rules for key and value pairs.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (other != currentMap()) return false
        return true
    }

    override fun toString(): String = currentMap().toString()

    override fun hashCode(): Int = currentMap().hashCode()

    override val size: Int
        get() = backing?.size ?: 0

    /**
     * The entrySet view of the underlying backing Map. Mutations are applied to the map.
     * The iterator runs over the entries present when it was created.
     */
    @Suppress("RedundantOverride")
    override val entries: MutableSet<MutableMap.MutableEntry<TKey, TValue>>
        get() = entrySetView

    /**
     * The values view of the underlying backing Map. Adding is not supported.
     * The iterator returned does not support mutations.
     */
    override val values: MutableCollection<TValue>
        get() = valuesView

    /**
     * The keySet view of the underlying backing Map. Adding is not supported.
     * The iterator runs over the keys present when it was created.
     */
    override val keys: MutableSet<TKey>
        get() = keySetView

    /**
     * An entry holds the key and value it had when the iterator returned it. Its value property
     * does not change after setValue.
     */
    inner class MutableEntry(
        override val key: TKey,
        override val value: TValue,
    ) : MutableMap.MutableEntry<TKey, TValue> {
        /**
         * This writes through put. It returns the value the map held, or this entry's stored value
         * if put returned null. Example: the entry is (a, 1) and the map now holds a=5;
         * setValue(7) returns 5 and the map holds a=7.
         */
        override fun setValue(newValue: TValue): TValue = put(key, newValue) ?: value
    }

    /**
     * Every change here runs on a copy's entry set inside modify. So it either happens fully or,
     * if it throws, leaves backing unchanged.
     */
    private val entrySetView =
        object : MutableSet<MutableMap.MutableEntry<TKey, TValue>> {
            override val size: Int
                get() = this@CopyOnWriteMutableMap.size

            override fun clear() = this@CopyOnWriteMutableMap.clear()

            override fun contains(element: MutableMap.MutableEntry<TKey, TValue>): Boolean =
                this@CopyOnWriteMutableMap.currentMap().entries.contains(element)

            override fun equals(other: Any?): Boolean =
                other === this || this@CopyOnWriteMutableMap.currentMap().entries == other

            override fun hashCode(): Int = this@CopyOnWriteMutableMap.currentMap().entries.hashCode()

            override fun toString(): String = this@CopyOnWriteMutableMap.currentMap().entries.toString()

            override fun containsAll(elements: Collection<MutableMap.MutableEntry<TKey, TValue>>): Boolean =
                this@CopyOnWriteMutableMap.backing?.entries?.containsAll(elements) == true

            override fun isEmpty(): Boolean = this@CopyOnWriteMutableMap.isEmpty()

            override fun iterator(): MutableIterator<MutableMap.MutableEntry<TKey, TValue>> {
                // The iterator walks the snapshot taken here. Later writes replace backing and do
                // not touch this map, so the walk neither sees those writes nor fails because of
                // them.
                val iterator = this@CopyOnWriteMutableMap.currentMap().entries.iterator()
                return object : MutableIterator<MutableMap.MutableEntry<TKey, TValue>> {
                    private var currentValue: MutableMap.MutableEntry<TKey, TValue>? = null

                    override fun hasNext(): Boolean = iterator.hasNext()

                    override fun next(): MutableMap.MutableEntry<TKey, TValue> {
                        val entry = iterator.next()
                        val newValue = MutableEntry(entry.key, entry.value)
                        currentValue = newValue
                        return newValue
                    }

                    // This removes the key of the last returned entry from the current map, not
                    // from the snapshot, so the rest of the walk is unaffected. Calling remove
                    // before next does nothing.
                    override fun remove() {
                        currentValue?.run {
                                this@CopyOnWriteMutableMap.modify { it.remove(key) }
                            }
                    }
                }
            }

            override fun add(element: MutableMap.MutableEntry<TKey, TValue>): Boolean =
                this@CopyOnWriteMutableMap.modify { it.entries.add(element) }

            override fun addAll(elements: Collection<MutableMap.MutableEntry<TKey, TValue>>): Boolean =
                this@CopyOnWriteMutableMap.modify { it.entries.addAll(elements) }

            override fun remove(element: MutableMap.MutableEntry<TKey, TValue>): Boolean =
                this@CopyOnWriteMutableMap.modify { it.entries.remove(element) }

            override fun removeAll(elements: Collection<MutableMap.MutableEntry<TKey, TValue>>): Boolean =
                this@CopyOnWriteMutableMap.modify { it.entries.removeAll(elements) }

            override fun retainAll(elements: Collection<MutableMap.MutableEntry<TKey, TValue>>): Boolean =
                this@CopyOnWriteMutableMap.modify { it.entries.retainAll(elements) }
        }

    /**
     * Reads go to the map's own query methods. Adding is refused because a key has no value to
     * pair with.
     */
    private val keySetView =
        object : MutableSet<TKey> {
            override val size: Int
                get() = this@CopyOnWriteMutableMap.size

            override fun add(element: TKey): Boolean = throw UnsupportedOperationException()

            override fun addAll(elements: Collection<TKey>): Boolean = throw UnsupportedOperationException()

            override fun clear() = this@CopyOnWriteMutableMap.clear()

            override fun contains(element: TKey): Boolean = this@CopyOnWriteMutableMap.containsKey(element)

            override fun equals(other: Any?): Boolean =
                other === this || this@CopyOnWriteMutableMap.currentMap().keys == other

            override fun hashCode(): Int = this@CopyOnWriteMutableMap.currentMap().keys.hashCode()

            override fun toString(): String = this@CopyOnWriteMutableMap.currentMap().keys.toString()

            override fun containsAll(elements: Collection<TKey>): Boolean = this@CopyOnWriteMutableMap.backing?.keys?.containsAll(elements) == true

            override fun isEmpty(): Boolean = this@CopyOnWriteMutableMap.isEmpty()

            override fun iterator(): MutableIterator<TKey> {
                // The keys come from a snapshot taken when the iterator is created, the same way
                // as for the entry iterator.
                val iterator = this@CopyOnWriteMutableMap.currentMap().keys.iterator()
                return object : MutableIterator<TKey> {
                    private var currentKey: TKey? = null

                    override fun next(): TKey {
                        val key = iterator.next()
                        currentKey = key
                        return key
                    }

                    override fun hasNext(): Boolean = iterator.hasNext()

                    // The key removed is the last one returned by next. The removal goes through
                    // modify, so it applies to whatever map is current at that moment.
                    override fun remove() {
                        currentKey?.run {
                                this@CopyOnWriteMutableMap.modify { it.remove(this) }
                            }
                    }
                }
            }

            // The result depends on the value that remove returned, not on whether the key was
            // present.
            override fun remove(element: TKey): Boolean = this@CopyOnWriteMutableMap.remove(element) != null

            // This removes every key found in elements from the copy, and the result is true if
            // any key was removed.
            override fun removeAll(elements: Collection<TKey>): Boolean =
                this@CopyOnWriteMutableMap.modify {
                    it.keys.removeAll(
                        elements,
                    )
                }

            override fun retainAll(elements: Collection<TKey>): Boolean = this@CopyOnWriteMutableMap.modify { it.keys.retainAll(elements) }
        }

    /**
     * A value cannot be added because it has no key. Removing by value drops whole entries.
     */
    private val valuesView =
        object : MutableCollection<TValue> {
            override val size: Int
                get() = this@CopyOnWriteMutableMap.size

            override fun add(element: TValue): Boolean = throw UnsupportedOperationException()

            override fun addAll(elements: Collection<TValue>): Boolean = throw UnsupportedOperationException()

            override fun clear() = this@CopyOnWriteMutableMap.clear()

            override fun contains(element: TValue): Boolean = this@CopyOnWriteMutableMap.containsValue(element)

            override fun toString(): String = this@CopyOnWriteMutableMap.currentMap().values.toString()

            override fun containsAll(elements: Collection<TValue>): Boolean = this@CopyOnWriteMutableMap.backing?.values?.containsAll(elements) == true

            override fun iterator(): MutableIterator<TValue> {
                // The values come from the snapshot taken here. Later writes do not show up in
                // this walk.
                val iterator = this@CopyOnWriteMutableMap.currentMap().values.iterator()
                return object : MutableIterator<TValue> {
                    override fun hasNext(): Boolean = iterator.hasNext()

                    override fun next(): TValue = iterator.next()

                    override fun remove(): Nothing = TODO("CopyOnWriteMap does not support remove via iterator. Use remove(key)")
                }
            }

            override fun isEmpty(): Boolean = this@CopyOnWriteMutableMap.isEmpty()

            // This removes a single entry: the first one, in the copy's order, whose value equals
            // element. Example: {a=1, b=1}.remove(1) leaves {b=1}.
            override fun remove(element: TValue): Boolean = this@CopyOnWriteMutableMap.modify { it.values.remove(element) }

            // Unlike remove, this drops every entry whose value is in elements. Example: {a=1,
            // b=1, c=2} with [1] leaves {c=2}.
            override fun removeAll(elements: Collection<TValue>): Boolean = this@CopyOnWriteMutableMap.modify { it.values.removeAll(elements) }

            // This keeps only the entries whose value is in elements, and publishes the result
            // even if nothing was removed.
            override fun retainAll(elements: Collection<TValue>): Boolean = this@CopyOnWriteMutableMap.modify { it.values.retainAll(elements) }
        }
}
