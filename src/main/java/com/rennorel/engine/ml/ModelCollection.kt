/*
 * Groups model identifiers into a list that rejects two entries sharing a model name and version.
 * Every companion factory ends in fromModels. It optionally drops equal entries and copies the
 * input into one mutable list, which serves both as the List delegate and as _modelCollection,
 * then validates the result. Because both views share that list, later in-place additions to
 * _modelCollection also show up through the List methods.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.annotations.InternalCoachAPI

/**
 * Represents a group of version-controlled ML models.
 */
interface ModelCollection<T : ModelIdentifier> : List<T> {
    @InternalCoachAPI
    val _modelCollection: List<T>

    /**
     * True when no two entries share a (modelName, version) pair; for example [a:1, a:2] is valid
     * and [a:1, a:1] is not.
     */
    val isValid
        get() = listAll().size == listAll()
            .map { it.modelName to it.version }
            .distinct().size

    /**
     * Returns a copy, so callers cannot change the backing list through it.
     */
    fun listAll(): List<T> = _modelCollection.toList()

    companion object {
        fun <T : ModelIdentifier> fromCollectionArgs(
            modelCollection: Array<ModelCollection<T>>,
            deduplicate: Boolean = false
        ): ModelCollection<T> = fromCollections(modelCollection.toList(), deduplicate)

        fun <T : ModelIdentifier> fromCollections(
            modelCollections: List<ModelCollection<T>>,
            deduplicate: Boolean = false
        ): ModelCollection<T> =
            fromModels(modelCollections.flatMap { it.listAll() }, deduplicate)

        fun <T : ModelIdentifier> fromModelArgs(
            model: Array<T>,
            deduplicate: Boolean = false
        ): ModelCollection<T> = fromModels(model.toList(), deduplicate)

        fun <T : ModelIdentifier> fromModels(
            models: List<T>,
            deduplicate: Boolean = false
        ): ModelCollection<T> {
            // distinct() goes by equality of T, so two unequal entries with the same name and
            // version both survive it and still fail validation.
            val overrides = models.let { if (deduplicate) it.distinct() else it }.toMutableList()

            return object :
                ModelCollection<T>,
                List<T> by overrides {
                override val _modelCollection: MutableList<T> = overrides
            }.also {
                // On failure this throws IllegalArgumentException naming every entry of each
                // clashing group, the first occurrence included.
                if (!it.isValid) {
                    require(false) {
                        // Every model sharing its name and version with another one is reported
                        val duplicates = it
                            .groupBy { identifier -> identifier.modelName to identifier.version }
                            .filter { group -> group.value.size > 1 }
                            .flatMap { group -> group.value }
                            .map { duplicate ->
                                "${duplicate::class.simpleName}: ${duplicate.modelName}:${duplicate.version}"
                            }
                        "Model collection contains duplicates: ${duplicates.joinToString(", ")}"
                    }
                }
            }
        }
    }
}
