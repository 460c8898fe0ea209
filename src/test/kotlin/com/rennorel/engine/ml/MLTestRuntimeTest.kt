/*
 * Runs models on the test runtime, where a TestModel's lambda supplies the outputs. They come back
 * as features that can be read as multi-arrays, transposed through their strides and flattened to
 * floats. The second test checks how state outputs are paired with inputs and fed into the next
 * input set.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.initializeSdkForTests
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.test.assertFailsWith

@RunWith(RobolectricTestRunner::class)
class MLTestRuntimeTest {
    private val pool = ByteBufferPool(4)

    /** A [1, 2, 3] float tensor, as a model would describe it. */
    private fun tensor(name: String) = object : TensorDescription {
        override val tensorIndex = 0
        override val name = name
        override val featureType = FeatureType.float32
        override val featureShape = intArrayOf(1, 2, 3)
    }

    private val scores = tensor("scores")

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = Model.unloadAll()

    @Test
    fun predictAnswersWithTheIdentifiersMockOutputsAndTheFeatureRoundTrips() {
        val values = floatArrayOf(1f, 2f, 3f, 4f, 5f, 6f)
        val model = TestModel("scorer", ModelResource(MLRuntime.Type.Test, SingleFile("scorer.test"))) {
            featureSetOf(scores.toFeature(values, pool))
        }
        // Loads on the test runtime and takes its CPU inference; preferredRuntime then returns
        // that same instance.
        val runtime = model.load(MLRuntime.Type.Test).inferenceOn(Accelerator.CPU)
        assertSame(runtime, model.preferredRuntime())

        // No inputs are passed, and the answer is the feature set from the lambda.
        val output = runtime.predict(emptyMap(), pool).getValue("scores")
        assertSame(MLTestRuntime.type, MLRuntime.Type.Test)
        val array = output.asFloatMultiArray()
        assertArrayEquals(values, array.data, 0f)
        // The feature gains a leading 1, giving four dimensions with row-major strides of 2 * 3 =
        // 6, 6, 3 and 1.
        assertArrayEquals(intArrayOf(1, 1, 2, 3), array.shape)
        assertArrayEquals(intArrayOf(6, 6, 3, 1), array.strides)
        // Transposing to NCHW reorders only shape and strides: channel 3 moves second with stride
        // 1, and toFloatArray below still reads the values in their original order.
        val nchw = array.transpose(ShapeFormat.NCHW)
        assertArrayEquals(intArrayOf(1, 3, 1, 2), nchw.shape)
        assertArrayEquals(intArrayOf(6, 1, 6, 3), nchw.strides)
        assertArrayEquals(values, output.toFloatArray(), 0f)
        output.dispose()

        // An identifier that gives no outputs gets an empty answer.
        val silent = TestModel("silent", ModelResource(MLRuntime.Type.Test, SingleFile("silent.test")))
        // The default lambda returns null, which comes back as an empty answer.
        assertTrue(silent.preferredRuntime().predict(emptyMap(), pool).isEmpty())
    }

    @Test
    fun stateOutputsFeedTheirInputsOnlyFromTheSameRuntime() {
        // A [1, 2, 3] tensor needs six floats, so five are refused.
        assertFailsWith<IllegalStateException> { scores.toFeature(FloatArray(5), pool) }
        val stateIn = tensor("state_in").toFeature(FloatArray(6), pool)
        val stateOut = tensor("state_out").toFeature(FloatArray(6) { 1f }, pool)
        val description = object : ModelDescription {
            override val runtime: MLRuntime = MLTestRuntime
            override val inputs = mapOf("state_in" to stateIn.description, "image" to scores)
            override val outputs = mapOf("state_out" to stateOut.description, "scores" to scores)
        }
        // Only state_out is paired, with state_in. The scores description, used by both an input
        // and an output, gets no pair.
        val outputToInput = description.createMapOutputToInput()
        assertEquals(mapOf("state_out" to "state_in"), outputToInput)

        // The output replaces its paired input and is stored under the input's name, as the same
        // instance.
        val next = featureSetOf(stateIn).updateAndCombine(mapOf("state_out" to stateOut), outputToInput)
        assertEquals(setOf("state_in"), next.keys)
        assertSame(stateOut, next["state_in"])
        // Delegates everything to stateOut but reports MLTestRuntime as its runtime. Combining it
        // into the set is refused.
        val fromOtherRuntime = object : Feature by stateOut {
            override val runtime: MLRuntime = MLTestRuntime
        }
        assertFailsWith<IllegalStateException> { next.updateAndCombine(mapOf("state_in" to fromOtherRuntime)) }
    }
}
