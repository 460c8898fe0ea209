/*
 * Provides top-level builders that forward to the ModelCollection factories, plus helpers that
 * derive or edit a collection. adapt returns a new collection. mlModel, overrideModel and
 * baseModel read or change the receiver's backing list when the delegate is created, and return a
 * ReadOnlyProperty that always yields one fixed model.
 */
package com.rennorel.engine.ml

import kotlin.properties.ReadOnlyProperty

fun <T : ModelIdentifier> modelCollectionFromListArgs(
    vararg modelCollection: ModelCollection<T>,
    deduplicate: Boolean = false
): ModelCollection<T> = ModelCollection.fromCollections(modelCollection.toList(), deduplicate)

fun <T : ModelIdentifier> modelCollectionFromList(
    modelCollections: List<ModelCollection<T>>,
    deduplicate: Boolean = false
): ModelCollection<T> = ModelCollection.fromCollections(modelCollections, deduplicate)

fun <T : ModelIdentifier> modelCollectionFromArgs(
    vararg model: T,
    deduplicate: Boolean = false
): ModelCollection<T> = ModelCollection.fromModels(model.toList(), deduplicate)

fun <T : ModelIdentifier> modelCollection(
    models: List<T>,
    deduplicate: Boolean = false
): ModelCollection<T> = ModelCollection.fromModels(models, deduplicate)

fun <T : ModelIdentifier> modelCollection() = modelCollection<T>(emptyList())

fun <T : ModelIdentifier> ModelCollection<T>.adapt(
    add: T? = null,
    remove: T? = null,
    deduplicate: Boolean = true
) = adapt(listOfNotNull(add), listOfNotNull(remove), deduplicate)

/**
 * Drops entries whose identifier matches any in removeList, then appends addList; for example [a,
 * b] with a removed and c added gives [b, c].
 */
fun <T : ModelIdentifier> ModelCollection<T>.adapt(
    addList: List<T> = emptyList(),
    removeList: List<T> = emptyList(),
    deduplicate: Boolean = true
) = modelCollection(
    filter { model -> removeList.none { it.identifier == model.identifier } } + addList,
    deduplicate
)

fun <T : ModelIdentifier> ModelCollection<T>.mlModel(model: T): ReadOnlyProperty<ModelCollection<T>, T> {
    // A model whose identifier is already present is rejected; otherwise it is appended to the
    // shared backing list and so also appears through the List view.
    check(firstOrNull { it.identifier == model.identifier } == null) {
        "Model ${model.identifier} is already part of the ModelCollection."
    }
    check(_modelCollection is MutableList) {
        "ModelCollection is not mutable"
    }
    (_modelCollection as MutableList<T>).add(model)
    return ReadOnlyProperty { _, _ -> model }
}

fun <T : ModelIdentifier> ModelCollection<T>.overrideModel(
    model: T,
    base: T = model
): ReadOnlyProperty<ModelCollection<T>, T> {
    // Looks up by base's identifier, so the new model may replace an entry with a different
    // identifier; the replacement goes to the end of the list, not to the old position.
    val overridden = firstOrNull { it.identifier == base.identifier }
    checkNotNull(overridden) {
        "Model ${model.identifier} is not yet part of the ModelCollection."
    }
    check(_modelCollection is MutableList) {
        "ModelCollection is not mutable"
    }
    (_modelCollection as MutableList<T>).remove(overridden)
    (_modelCollection as MutableList<T>).add(model)
    return ReadOnlyProperty { _, _ -> model }
}

fun <T : ModelIdentifier> ModelCollection<T>.baseModel(base: T): ReadOnlyProperty<ModelCollection<T>, T> {
    val baseModel = firstOrNull { it.identifier == base.identifier }
    checkNotNull(baseModel) {
        "Model ${base.identifier} is not part of the ModelCollection."
    }
    // Yields the stored entry rather than the passed base, which may be a different object with
    // the same identifier.
    return ReadOnlyProperty { _, _ -> baseModel }
}
