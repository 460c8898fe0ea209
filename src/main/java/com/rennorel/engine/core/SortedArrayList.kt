/*
 * Keeps a list sorted by a comparator: every add binary-searches the insertion point, so the
 * backing list stays ordered as long as elements are not changed in place. Lookups and removal
 * start at the binary-search hit and then step through neighbours the comparator ranks equal until
 * one is equal by ==, so elements that tie under the comparator can sit side by side. Positional
 * writes and re-sorting throw, while reads, iteration and bulk removal go straight to the backing
 * list.
 */
package com.rennorel.engine.core

import java.util.function.UnaryOperator

class SortedArrayList<T>(private val list: MutableList<T>, private val comparator: Comparator<T>) : SortedMutableList<T> {

    /**
     * Sorts the varargs once up front and wraps them in an ArrayDeque, which serves as the mutable
     * backing list.
     */
    constructor(comparator: Comparator<T>, vararg items: T): this(
        ArrayDeque(
            items.sortedWith(comparator).toList()
        ), comparator
    )

    override val size: Int
        get() = list.size

    private fun findIndexOfItem(item: T): Int {
        return list.binarySearch(item, comparator)
    }

    private fun recursiveIsEqual(index: Int, item: T, step: Int): Boolean = recursiveIndexOf(index, item, step) >= 0

    /**
     * Walks from index in direction step (1 or -1) while the element compares equal to item,
     * returning the first index whose element is also ==, or -1 once it leaves the list or the run
     * of ties.
     */
    private tailrec fun recursiveIndexOf(index: Int, item: T, step: Int): Int {
        if (index !in 0 until size || comparator.compare(item, list[index]) != 0) return -1
        else if (list[index] == item) return index
        else return recursiveIndexOf(index + step, item, step)
    }

    override fun add(element: T): Boolean {
        // E.g. inserting 4 into [1, 3, 5]: binarySearch returns -3, so the element goes in at
        // index 2.
        var index = findIndexOfItem(element)
        if (index < 0) index = -(index + 1) // a negative search result encodes the insertion point as -(index + 1)
        list.add(index, element)
        return true
    }

    override fun addAll(elements: Collection<T>): Boolean {
        elements.forEach { add(it) }
        return true
    }

    override fun remove(element: T): Boolean {
        val index = findIndexOfItem(element)
        if (index >= 0) {
            // The hit may be any one of a run of tied elements, so the search goes forward from it
            // first and then backward from the one before it.
            val found = recursiveIndexOf(index, element, 1).takeIf { it >= 0 } ?: recursiveIndexOf(index - 1, element, -1)
            if (found >= 0) list.removeAt(found)
        }
        return true
    }

    override fun removeAt(index: Int): T = list.removeAt(index)

    override fun contains(element: T): Boolean {
        val index = findIndexOfItem(element)
        // an exact match at the found index, or an equal element among the neighbours that the comparator ranks the same
        return (index >= 0 && element == list[index])
                || recursiveIsEqual(index+1, element, 1)
                || recursiveIsEqual(index-1, element, -1)
    }

    override fun containsAll(elements: Collection<T>): Boolean = elements.all(this::contains)

    override fun isEmpty(): Boolean = list.isEmpty()

    override fun iterator(): MutableIterator<T> = list.iterator()

    override fun copy(): SortedArrayList<T> = SortedArrayList(ArrayDeque(list), comparator)

    override fun add(index: Int, element: T): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    override fun addAll(index: Int, elements: Collection<T>): Boolean = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    override fun clear() = list.clear()

    override fun get(index: Int) = list.get(index)

    override fun indexOf(element: T) = list.indexOf(element)

    override fun lastIndexOf(element: T): Int = list.lastIndexOf(element)

    override fun listIterator() = list.listIterator()

    override fun listIterator(index: Int): MutableListIterator<T> = list.listIterator(index)

    override fun removeAll(elements: Collection<T>): Boolean = list.removeAll(elements)

    override fun replaceAll(operator: UnaryOperator<T>): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    override fun retainAll(elements: Collection<T>) = list.retainAll(elements)

    override fun set(index: Int, element: T): T = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    override fun sort(comparator: Comparator<in T>): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> = list.subList(fromIndex, toIndex)
}
