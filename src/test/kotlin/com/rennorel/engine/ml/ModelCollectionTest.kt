/*
 * Checks model collections and the selection parameter built on them. Duplicates are refused, the
 * first model is the default, and a model is written and read back by name and version. It also
 * decodes a model from JSON and resolves its resource for each runtime.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.ml.parameter.modelSelectionParameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlinx.serialization.json.Json
import org.junit.Assert.assertFalse
import kotlin.test.assertFailsWith

class ModelCollectionTest {
    private fun model(name: String) = TestModel(name, ModelResource(MLRuntime.Type.Test, SingleFile("$name.test")))

    @Test
    fun collectionsRefuseDuplicatesAndModelsAreSelectedByNameAndVersion() {
        val pose = model("pose")
        val poseHeavy = model("poseHeavy")
        // A second model with the same name is refused, even as a separate instance.
        assertFailsWith<IllegalArgumentException> { modelCollectionFromArgs(pose, model("pose")) }

        val models = modelCollection<TestModel>()
        models.mlModel(pose)
        // Adding a duplicate to an existing collection is refused with IllegalStateException
        // instead.
        assertFailsWith<IllegalStateException> { models.mlModel(model("pose")) }
        models.mlModel(poseHeavy)

        val selection = modelSelectionParameter(models, title = "Model", visibility = ParameterVisibility.Public)
        // The first model added becomes the default.
        assertSame(pose, selection.defaultValue)
        // The form is the name's length, 9, then a colon, the name, and version 1.
        assertEquals("9:poseHeavy1", selection.serialize(poseHeavy))
        assertSame(poseHeavy, selection.deserialize("9:poseHeavy1"))
        // An unknown name is refused, and so is a length that does not fit the name.
        assertFailsWith<IllegalStateException> { selection.deserialize("4:hand1") }
        assertFailsWith<IllegalStateException> { selection.deserialize("12:pose1") }
    }

    @Test
    fun aModelDecodedFromJsonResolvesItsResourcePerRuntime() {
        val model = Json.decodeFromString<GenericVisionModel>(
            """{"modelType":"Generic","modelName":"ball","version":"2","imageNormalization":null,
               "preferredConfigs":[{"accelerator":"CPU"}],"inputImageFormat":"BGRA8888",
               "resources":[{"runtimeType":"Test","location":{"type":"com.rennorel.engine.ml.MultipleFiles","paths":["b0","b1"]}},
                            {"runtimeType":"Test","location":{"type":"com.rennorel.engine.ml.SingleFile","path":"b"}}]}"""
        )
        // Two resources target the test runtime, and the first one listed is returned.
        assertEquals(MultipleFiles(listOf("b0", "b1")), model.modelResources.resolve(MLRuntime.Type.Test))
        assertFalse(model.supports(MLRuntime.Type.TFLite))
        // A runtime with no resource is refused by throwing, not by returning null.
        assertFailsWith<IllegalArgumentException> { model.modelResources.resolve(MLRuntime.Type.TFLite) }
    }
}
