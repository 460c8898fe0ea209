/*
 * Builds parameters whose value is a model identifier picked from a model collection. The inline
 * factory checks the default and adds a SuggestedValues annotation that lists every model. When
 * the parameter is exclusive, it also adds an AllowedValueConstraint over the same models. The
 * parameter's serializer writes a length-prefixed name plus version and reads strings back by
 * looking them up in the collection. The ParameterSet helpers for declaring and overriding both go
 * through the private helper at the end, which rebuilds the model list from include and exclude
 * and regenerates constraints and annotations from it.
 */
package com.rennorel.engine.ml.parameter

import com.rennorel.engine.ml.ModelCollection
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.toDisplayString
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSet
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.SuggestedValues
import com.rennorel.engine.runtime.parameter.TypedParameterSerializer
import com.rennorel.engine.runtime.parameter.WrappedParameter
import com.rennorel.engine.runtime.parameter.overrideParameter
import com.rennorel.engine.runtime.parameter.parameter
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.typeOf

/**
 * exclusive marks that an AllowedValueConstraint over the collection is attached, not only
 * suggestions.
 */
interface ModelSelectionParameter<T : ModelIdentifier> : Parameter<T> {
    val modelCollection: ModelCollection<T>
    val exclusive: Boolean
}

/**
 * Declares the parameter in a set as a property delegate, with the model list adjusted by include
 * and exclude. The helper's pair is passed on annotations first, then constraints. The constraints
 * are null when neither this call nor the parameter asks for exclusivity.
 */
fun <T : ModelIdentifier, S : ParameterSet> ParameterSet.modelSelectionParameter(
    parameter: ModelSelectionParameter<T>,
    modelCollection: ModelCollection<T>? = null,
    defaultValue: T? = null,
    category: String? = null,
    visibility: ParameterVisibility? = null,
    annotations: List<ParameterAnnotation>? = null,
    constraints: List<ParameterConstraint<T>>? = null,
    exclusive: Boolean? = null,
    include: List<T> = listOf(),
    exclude: List<T> = listOf(),
): ReadWriteProperty<S, T> {
    val actualConstraintsAndAnnotations = adaptedAnnotationsAndConstraintsFor(
        parameter,
        modelCollection,
        include,
        exclude,
        exclusive,
        constraints,
        annotations
    )

    return this.parameter(
        parameter,
        defaultValue,
        category,
        visibility,
        actualConstraintsAndAnnotations.second,
        actualConstraintsAndAnnotations.first
    )
}

inline fun <reified T : ModelIdentifier> modelSelectionParameter(
    modelCollection: ModelCollection<T>,
    defaultValue: T? = null,
    title: String,
    description: String = "Select the specific ML model to be used.",
    documentation: String = description,
    category: String = "Generic",
    visibility: ParameterVisibility,
    annotations: List<ParameterAnnotation> = listOf(),
    constraints: List<ParameterConstraint<T>> = listOf(),
    exclusive: Boolean = false,
    id: String? = null
): ModelSelectionParameter<T> {
    // A default outside listAll() fails here, at definition time, rather than later when the value
    // is read.
    if (defaultValue != null && !modelCollection.listAll().contains(defaultValue)) {
        throw IllegalStateException("Default value not in visible parts of model collection")
    }

    val localExplicitDefault = defaultValue

    val finalConstraints = if (exclusive) {
        // A caller-supplied AllowedValueConstraint would clash with the one built from the
        // collection, so it is refused instead of merged.
        if (constraints.firstOrNull { it is AllowedValueConstraint } != null) {
            throw IllegalStateException("Set of constraints may not contain an AllowedValueConstraint")
        }

        constraints.toMutableList().apply {
            this.removeAll { it is AllowedValueConstraint }
            this.add(
                AllowedValueConstraint(
                    modelCollection.listAll()
                )
            )
        }
    } else {
        constraints
    }

    // SuggestedValues is always generated from the collection, one entry per model with its
    // display string, so a caller-supplied one is refused.
    if (annotations.firstOrNull { it is SuggestedValues<*> } != null) {
        throw IllegalStateException("Set of annotations may not contain an SuggestedValues")
    }

    val finalAnnotations = annotations.toMutableList().apply {
        this.removeAll { it is SuggestedValues<*> }
        this.add(
            SuggestedValues.from {
                modelCollection.listAll().forEach { modelIdentifier ->
                    add(modelIdentifier, modelIdentifier.toDisplayString())
                }
            }
        )
    }

    return object : ModelSelectionParameter<T> {
        override val modelCollection = modelCollection
        override val exclusive = exclusive
        /**
         * Evaluated on every read: the explicit default, else the collection's first model, else
         * an exception. For example, the title-only overload has an empty collection and no
         * default, so reading this throws unless the set overrides the default.
         */
        override val defaultValue: T
            get() = localExplicitDefault ?: modelCollection.firstOrNull() ?: throw IllegalStateException(
                "default value needs to be overridden on parameter definition"
            )
        override val title: String = title
        override val description: String = description
        override val documentation: String = documentation
        override val constraints = finalConstraints
        override val kotlinClass = T::class
        override val type = typeOf<T>()
        override val category = category
        override val visibility = visibility
        override val annotations = finalAnnotations
        // Serialized form: "<model name length>:<model name><version>"
        override val serializer: TypedParameterSerializer<ModelIdentifier> = object : TypedParameterSerializer<ModelIdentifier>() {
            override fun doSerialize(parameter: Parameter<ModelIdentifier>, value: ModelIdentifier): String {
                // For example, name "net" and version "2" give "3:net2"; the length prefix lets
                // the reader separate name from version even when the name contains ':'.
                return value.modelName.length.toString() + ":" + value.modelName + value.version
            }

            override fun doDeserialize(parameter: Parameter<ModelIdentifier>, value: String): ModelIdentifier {
                // limit = 2 splits only at the first ':', so later colons stay in the name part.
                // Input with no ':' yields one element, and the destructuring throws before the
                // checks below.
                val (modelNameLengthString, nameAndVersion) = value.split(
                    ':',
                    ignoreCase = false,
                    limit = 2
                )

                val modelNameLength = modelNameLengthString.toIntOrNull()

                // A non-numeric prefix or a remainder shorter than the stated length is rejected.
                if (modelNameLength == null || nameAndVersion.length < modelNameLength) {
                    throw IllegalStateException("Could not deserialize model id $value")
                }

                // For "3:net2", the first 3 characters give "net" and the rest gives "2"; an empty
                // version is allowed.
                val modelName = nameAndVersion.substring(0, modelNameLength)
                val version = nameAndVersion.substring(modelNameLength)

                // Returns the collection's own instance, so an id only loads while the collection
                // still lists that name and version.
                return modelCollection.listAll().firstOrNull { it.modelName == modelName && it.version == version }
                    ?: throw IllegalStateException("Could not find model $value")
            }
        }
        override val origin: String? = null
        override val _id: String? = id
    }
}

/**
 * Uses an empty collection and no default. Without an override, there are no suggestions, an
 * exclusive parameter allows nothing, and reading the default throws.
 */
inline fun <reified T : ModelIdentifier> modelSelectionParameter(
    title: String,
    description: String = "Select the specific ML model to be used.",
    documentation: String = description,
    category: String = "Generic",
    visibility: ParameterVisibility,
    annotations: List<ParameterAnnotation> = listOf(),
    constraints: List<ParameterConstraint<T>> = listOf(),
    exclusive: Boolean = false,
    id: String? = null
): ModelSelectionParameter<T> {
    return modelSelectionParameter(
        ModelCollection.fromModels(listOf()),
        null,
        title,
        description,
        documentation,
        category,
        visibility,
        annotations,
        constraints,
        exclusive,
        id
    )
}

/**
 * Overrides the parameter in this set, passing it wrapped in WrappedParameter along with the
 * recomputed lists, and returns the receiver for chaining.
 */
fun <T : ModelIdentifier, P : ModelSelectionParameter<T>, C : ParameterSet> C.override(
    parameter: P,
    modelCollection: ModelCollection<out T>? = null,
    defaultValue: T? = null,
    category: String? = null,
    visibility: ParameterVisibility? = null,
    annotations: List<ParameterAnnotation>? = null,
    constraints: List<ParameterConstraint<T>>? = null,
    exclusive: Boolean? = null,
    include: List<out T> = listOf(),
    exclude: List<out T> = listOf()
): C {
    val actualConstraintsAndAnnotations = adaptedAnnotationsAndConstraintsFor(
        parameter,
        modelCollection,
        include,
        exclude,
        exclusive,
        constraints,
        annotations
    )

    this.overrideParameter(
        WrappedParameter(parameter),
        defaultValue,
        category,
        visibility,
        actualConstraintsAndAnnotations.second,
        actualConstraintsAndAnnotations.first
    )

    return this
}

/**
 * Returns (constraints, annotations); the constraints are null when no exclusivity applies, and
 * the annotations are never null.
 */
private fun <T : ModelIdentifier> adaptedAnnotationsAndConstraintsFor(
    parameter: ModelSelectionParameter<T>,
    modelCollection: ModelCollection<out T>?,
    include: List<out T>,
    exclude: List<out T>,
    exclusive: Boolean?,
    constraints: List<ParameterConstraint<T>>?,
    annotations: List<ParameterAnnotation>?
): Pair<List<ParameterConstraint<T>>?, List<ParameterAnnotation>> {

    // The base list is the given collection, or the parameter's own if none is passed. include is
    // appended, and every occurrence of each excluded model is removed.
    val actualModelCollection = modelCollection?.listAll()?.toMutableList()
        ?: parameter.modelCollection.listAll().toMutableList()

    actualModelCollection.addAll(include)
    actualModelCollection.removeAll(exclude)

    // distinct keeps first occurrences in order: base [a, b], include [b, c] and exclude [a] give
    // [b, b, c], then [b, c].
    val debugListWithoutDuplicates = actualModelCollection.distinct()

    var finalConstraints: MutableList<ParameterConstraint<T>>? = null
    val finalModelCollection = ModelCollection.fromModels(debugListWithoutDuplicates)

    // Constraints are rebuilt when the parameter is exclusive or the caller set exclusive either
    // way. The given constraints, or else the parameter's, first lose any AllowedValueConstraint.
    if (parameter.exclusive || exclusive != null) {
        val givenSet = constraints ?: parameter.constraints
        finalConstraints = givenSet.toMutableList().apply {
            this.removeAll { it is AllowedValueConstraint }
            // null inherits the parameter's true flag and true forces it; both add a constraint
            // over the final list. false leaves no AllowedValueConstraint at all.
            if (exclusive == null || exclusive) {
                this.add(
                    AllowedValueConstraint(
                        finalModelCollection.listAll()
                    )
                )
            }
        }
    }

    // Suggestions always reflect the final list, replacing any SuggestedValues among the given or
    // inherited annotations.
    val finalAnnotations = (annotations ?: parameter.annotations).toMutableList().apply {
        this.removeAll { it is SuggestedValues<*> }
        this.add(SuggestedValues.from { finalModelCollection.listAll().forEach { add(it, it.toDisplayString()) } })
    }
    return Pair(finalConstraints, finalAnnotations)
}
