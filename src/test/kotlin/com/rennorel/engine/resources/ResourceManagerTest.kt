/*
 * Loads a JSON asset through ResourceManager from a folder added to AssetLoader's search paths,
 * and checks that a missing path raises a ResourceException. tearDown flushes the manager, removes
 * the path and resets the SDK, since these objects keep their state across tests.
 */
package com.rennorel.engine.resources

import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.resetSdkForTests
import kotlinx.serialization.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.test.assertFailsWith

@RunWith(RobolectricTestRunner::class)
class ResourceManagerTest {
    @Serializable
    data class Sample(val name: String, val size: Int)

    // The test's asset folder, shipped on the test class path, joins AssetLoader's search paths.
    private val assetDir = java.io.File(javaClass.getResource("/testassets")!!.toURI()).path

    @Before
    fun setUp() {
        initializeSdkForTests()
        AssetLoader.searchPaths.add(assetDir)
    }

    @After
    fun tearDown() {
        // Flushing clears what ResourceManager holds, including the failed path, so the next test
        // starts empty.
        ResourceManager.flush()
        AssetLoader.searchPaths.remove(assetDir)
        resetSdkForTests()
    }

    @Test
    fun loadsAShippedAssetAndReportsAMissingOne() {
        assertEquals(Sample("shipped", 3), ResourceManager.loadByPath("resources/sample.json", Sample.serializer()))

        val missing = assertFailsWith<ResourceException> {
            ResourceManager.loadByPath("resources/missing.json", Sample.serializer(), logError = false)
        }
        // The ResourceException wraps the FileNotFoundException raised for the missing file.
        assertEquals(java.io.FileNotFoundException::class, missing.cause!!::class)
        // A failed path stays failed until flush, without being read again.
        assertFailsWith<ResourceException> { ResourceManager.loadByPath("resources/missing.json", Sample.serializer()) }
    }
}
