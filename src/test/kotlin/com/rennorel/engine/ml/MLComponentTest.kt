/*
 * Loads machine-learning models through a component. A component lists model identifiers for its
 * config, and the runtime loads each one on a runtime it has a resource for, following the
 * preferred engine. Models stay loaded after the component unloads until
 * MLComponentService.unloadUnusedModels drops them. TestModel supplies identifiers whose
 * predictions come from a lambda. Loaded models and the preferred engine are global, so tearDown
 * unloads everything and restores TFLite.
 */
package com.rennorel.engine.ml

import android.os.Looper
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.initializeSdkForTests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.test.assertFailsWith

/** A model identifier as the model JSON would give it; it answers the test runtime with [outputs]. */
class TestModel(
    override val modelName: String,
    vararg resources: ModelResource,
    private val outputs: () -> Map<String, Feature>? = { null },
) : ModelIdentifier, MockPredictor {
    // Fixed identity fields; test models differ only in name, resources and outputs.
    override val modelType = "TestModel"
    override val version = "1"
    override val modelResources = ModelResources(resources.toList())
    override val imageNormalization: ImageNormalizationParameter? = null
    // CPU is the only config, so every load runs on Accelerator.CPU.
    override val preferredConfigs = listOf(ModelConfig(Accelerator.CPU))
    override val documentation = ""
    override val outputShape: IntArray? = null
    // Returns null by default, and the test runtime then answers with no outputs.
    override fun predict() = outputs()
}

@RunWith(RobolectricTestRunner::class)
class MLComponentTest {
    class DetectorConfig : ComponentConfig()

    object Detector : MLComponent<DetectorConfig>() {
        /**
         * Each test sets this before loading, because Detector is one shared object.
         */
        var models: List<ModelIdentifier> = emptyList()
        override fun instantiateConfig() = DetectorConfig()
        override fun modelsFor(config: DetectorConfig) = models
    }

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() {
        ComponentRuntime.unloadAll()
        Model.unloadAll()
        // The engine preference is global, so resetting it keeps TFLite first for the next test.
        MLRuntime.preferredEngine = MLRuntime.Type.TFLite
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, where load and unload report back.
     */
    private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun preloadLoadsEachModelOnItsPreferredRuntimeAndUnloadReleasesThem() {
        // Makes the test runtime preferred. Pose has both a TFLite and a test resource, so it
        // loads only on the test one.
        MLRuntime.preferredEngine = MLRuntime.Type.Test
        val pose = TestModel(
            "pose",
            ModelResource(MLRuntime.Type.TFLite, SingleFile("pose.tflite")),
            ModelResource(MLRuntime.Type.Test, SingleFile("pose.test")),
        )
        val hands = TestModel("hands", ModelResource(MLRuntime.Type.Test, MultipleFiles(listOf("h0", "h1"))))
        Detector.models = listOf(pose, hands)

        val runtime = ComponentRuntime()
        val component = runtime.asNamedComponent(Detector)
        var loaded = false
        // The callback fires only once the main looper has run.
        runtime.load(component, DetectorConfig()) { loaded = true }
        // The test runtime reports ready on the main thread.
        idleMainLooper()
        assertTrue(loaded)
        assertTrue(runtime.isLoaded(component))

        assertTrue(Model.isLoaded(pose, MLRuntime.Type.Test))
        assertFalse(Model.isLoaded(pose, MLRuntime.Type.TFLite))
        // preferredRuntime returns the test runtime that is already loaded, with the resource's
        // location as its path.
        val poseRuntime = pose.preferredRuntime()
        assertSame(MLTestRuntime, poseRuntime.model.runtime)
        assertEquals(SingleFile("pose.test"), poseRuntime.model.path)
        // Taken from the model's only preferred config.
        assertEquals(Accelerator.CPU, poseRuntime.accelerator)
        // A multi-file location keeps its list as given.
        assertEquals(MultipleFiles(listOf("h0", "h1")), hands.preferredRuntime().model.path)

        // Unload also reports back on the main looper.
        runtime.unload()
        idleMainLooper()
        // Unloading a component only drops its references; unused models go on the host's call.
        assertTrue(Model.isLoaded(pose, MLRuntime.Type.Test))
        MLComponentService.unloadUnusedModels()
        assertFalse(Model.isLoaded(pose, MLRuntime.Type.Test))
        assertFalse(Model.isLoaded(hands, MLRuntime.Type.Test))
        // With both models gone, nothing else remains loaded.
        assertEquals(0, Model.loadedModelsCount())
    }

    @Test
    fun aModelWithoutAResourceForAnyRuntimeIsRefused() {
        // CoreML is neither the preferred engine nor the test one, so none of the model's
        // resources fits.
        val coreMlOnly = TestModel("face", ModelResource(MLRuntime.Type.CoreML, SingleFile("face.mlmodel")))
        val error = assertFailsWith<IllegalStateException> {
            MLComponentService.load(Detector, coreMlOnly) {}
        }
        assertTrue(error.message!!.contains("does not support any of the preferred configurations"))
        // Loading the model directly is refused in the same way, and nothing is left loaded.
        assertFailsWith<IllegalStateException> { coreMlOnly.load() }
        assertEquals(0, Model.loadedModelsCount())

        // TensorFlow Lite comes first by default; a model file that cannot be read is reported, not skipped.
        val missingFile = TestModel(
            "missing",
            ModelResource(MLRuntime.Type.TFLite, SingleFile("no/such/model.tflite")),
            ModelResource(MLRuntime.Type.Test, SingleFile("missing.test")),
        )
        // TFLite is tried first, and the unreadable file fails as a RuntimeException whose cause
        // is a RuntimeLoadException.
        val loadError = assertFailsWith<RuntimeException> { missingFile.preferredRuntime() }
        assertTrue(loadError.cause is RuntimeLoadException)
        // The test resource is not loaded as a fallback.
        assertFalse(Model.isLoaded(missingFile, MLRuntime.Type.Test))
    }
}
