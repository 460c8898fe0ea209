/*
 * Collection helpers for summing to Long, for pairing each element with its successor and closing
 * the loop back to the first, for splitting a list of triples into three lists, and for comparing
 * two collections by element counts regardless of order.
 */
package com.rennorel.engine.base

/**
 * Long addition wraps silently on overflow.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

fun <T> Sequence<T>.zipWithNextCyclic() = zipWithNextCyclic(::Pair)

fun <T, R> Sequence<T>.zipWithNextCyclic(transform: (a: T, b: T) -> R) = sequence {
    val iterator: Iterator<T> = iterator()
    if (!iterator.hasNext()) return@sequence
    var current = iterator.next()
    while (iterator.hasNext()) {
        val next = iterator.next()
        yield(transform(current, next))
        current = next
    }
    // first() iterates the sequence again, so the sequence must support a second pass. The closing
    // pair is skipped when the last element equals the first. A single element yields nothing, and
    // [a, b, a] yields only (a, b) and (b, a).
    if (current != first()) yield(transform(current, first()))
}

inline fun <T> Iterable<T>.zipWithNextCyclic() = zipWithNextCyclic(::Pair)

inline fun <T, R> Iterable<T>.zipWithNextCyclic(crossinline transform: (a: T, b: T) -> R) : List<R> {
    val iterator: Iterator<T> = iterator()
    if (!iterator.hasNext()) return emptyList()
    val result = ArrayList<R>()
    var current = iterator.next()
    while (iterator.hasNext()) {
        val next = iterator.next()
        result.add(transform(current, next))
        current = next
    }
    // This uses the same closing rule as the sequence version; first() walks the iterable again.
    if (current != first()) result.add(transform(current, first()))
    return result
}

fun <A, B, C> List<Triple<A, B, C>>.unzip(): Triple<List<A>, List<B>, List<C>> {
    val listA = ArrayList<A>(this.size)
    val listB = ArrayList<B>(this.size)
    val listC = ArrayList<C>(this.size)
    for (pair in this) {
        listA.add(pair.first)
        listB.add(pair.second)
        listC.add(pair.third)
    }
    return Triple(listA, listB, listC)
}

private fun <K> increment(map: MutableMap<K, Int>, key: K) {
    val count = if (map.containsKey(key)) map[key] else 0
    map[key] = count!! + 1
}

fun <T> Collection<T>.equalsUnsorted(other: Collection<T>?) : Boolean {
    // Equal size plus equal count maps means the same multiset, so [1, 1, 2] matches [2, 1, 1].
    // Map equality ignores insertion order.
    if (other == null || size != other.size) return false
    val counts = LinkedHashMap<T, Int>()
    for (element in this) increment(counts, element)
    val otherCounts = LinkedHashMap<T, Int>()
    for (element in other) increment(otherCounts, element)
    return counts == otherCounts
}
