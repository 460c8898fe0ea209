/*
 * Checks that a ConcurrentCircularArray of capacity 2 returns null while filling and returns the
 * evicted oldest item once full. It must list items oldest first and start empty again after
 * clear.
 */
package com.rennorel.engine.concurrent.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConcurrentCircularArrayTest {
    @Test
    fun addEvictsTheOldestItemOnceFull() {
        val array = ConcurrentCircularArray<String>(2)
        assertNull(array.add("a"))
        assertNull(array.add("b"))
        assertEquals("a", array.add("c"))
        assertEquals(listOf("b", "c"), array.toList())

        array.clear()
        assertNull(array.add("d"))
        assertEquals(listOf("d"), array.toList())
    }
}
