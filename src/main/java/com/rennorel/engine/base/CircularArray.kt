/*
 * Fixed-capacity ring buffer over a caller-supplied array. add writes to the slot after tail and
 * overwrites the oldest slot once the buffer is full. get and iteration read from oldest to newest
 * by offsetting from head. _size and tail are the only state, and clear resets both and nulls
 * every slot.
 */
package com.rennorel.engine.base

open class CircularArray<T>(
    private val arr: Array<T?>
) : Iterable<T> {

    val size: Int
        get() = _size

    // Index of the oldest element once the buffer has wrapped around
    private val head: Int
        get() = when (_size) {
            // When full, the oldest item sits just after tail. For example, with capacity 3 after
            // four adds, tail is 0 and head is 1.
            arr.size -> (tail + 1) % size
            else -> 0
        }

    private var _size = 0
    private var tail = -1

    fun first(): T? = if (_size == 0) null else arr[head]

    fun last(): T? = if (_size == 0) null else arr[tail]

    /**
     * Returns whatever the slot held before being overwritten.
     */
    fun add(item: T): T? {
        tail = ++tail % arr.size
        val rtn = arr[tail]
        arr[tail] = item
        if (_size < arr.size) _size++
        return rtn
    }

    fun clear() {
        _size = 0
        tail = -1
        for (x in arr.indices) {
            arr[x] = null
        }
    }

    /**
     * Until the buffer is full, items sit in order from slot 0, so the index maps directly.
     */
    operator fun get(index: Int): T = when {
        _size == 0 || index > _size || index < 0 -> throw IndexOutOfBoundsException(index.toString())
        _size == arr.size -> arr[(head + index) % arr.size]
        else -> arr[index]
    }.let { checkNotNull(it) { "$index is null" } }

    fun toList(): List<T> = iterator().asSequence().toList()

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var index = 0
        override fun hasNext(): Boolean = index < size
        override fun next(): T = get(index++)
    }
}
