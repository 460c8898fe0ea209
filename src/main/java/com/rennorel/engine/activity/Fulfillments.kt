/*
 * Holds a list of Fulfillment entries, each pairing a RequirementSpec with a value that may be
 * null, and exposes the list itself through delegation. Lookups go by requirement id, by KClass,
 * by the spec's runtime class, or through a transformer that is also a RequirementSpec and
 * converts the matched fulfillment. The get-style methods return null when nothing matches, and
 * the require-style methods wrap them and throw. When several entries match, the single-result
 * lookups take the first one in list order. The companion builds a default set from an
 * ActivitySpec or returns a builder.
 */
package com.rennorel.engine.activity

import kotlin.reflect.KClass

data class Fulfillments(
    val data: List<Fulfillment<*>>,
) : List<Fulfillment<*>> by data {

    val requirements: List<RequirementSpec<*>>
        get() = map { it.requirement }

    /**
     * The cast does not check T at runtime because of erasure, so a wrong T fails only where the
     * value is used. With duplicate ids, the first entry wins.
     */
    fun <T> getFulfillmentFor(requirementId: String): Fulfillment<T>? =
        data.firstOrNull { it.requirement.id == requirementId } as? Fulfillment<T>

    fun <T> getFulfillmentFor(requirement: RequirementSpec<T>): Fulfillment<T>? =
        getFulfillmentFor(requirementId = requirement.id)

    /** Throws exception when not found! */
    fun <T> requireValueFor(requirementId: String): T =
        getFulfillmentFor<T>(requirementId)?.value ?: throw IllegalFulfillmentException("No value provided for requirement $requirementId")

    /** Throws exception when not found! */
    fun <T> requireValueFor(requirement: RequirementSpec<T>): T =
        requireValueFor(requirement.id)

    /** Throws exception when not found! */
    fun <T> requireValueFor(requirementId: String, errorMessage: String): T =
        getFulfillmentFor<T>(requirementId)?.value ?: throw IllegalFulfillmentException(errorMessage)

    /** Throws exception when not found! */
    fun <T> requireValueFor(requirement: RequirementSpec<T>, errorMessage: String): T =
        requireValueFor(requirement.id, errorMessage)

    /**
     * Returns null both when no entry matches and when the entry's value is null, so callers
     * cannot tell these cases apart.
     */
    fun <T> getValueFor(requirementId: String): T? =
        getFulfillmentFor<T>(requirementId)?.value

    fun <T> getValueFor(requirement: RequirementSpec<T>): T? =
        getValueFor(requirement.id)

    /**
     * The transformer receives the whole fulfillment rather than just its value. A null result
     * from transform counts the same as a missing entry.
     */
    fun <P, T, F> getValueFor(transformer: F): T? where F : FulfillmentTransformer<P, T>, F : RequirementSpec<P> =
        getFulfillmentFor<P>(transformer.id)?.let { transformer.transform(it) }

    /** This might throw an exception when not found! */
    fun <P, T, F> requireValueFor(transformer: F): T where F : FulfillmentTransformer<P, T>, F : RequirementSpec<P> =
        requireValueFor(transformer, errorMessage = "No value provided for requirement ${transformer.id}")

    /** This might throw an exception when not found! */
    fun <P, T, F> requireValueFor(transformer: F, errorMessage: String) : T where F : FulfillmentTransformer<P, T>, F : RequirementSpec<P> =
        getValueFor<P, T, F>(transformer) ?: throw IllegalFulfillmentException(errorMessage)

    fun <T : Any> getFulfillmentBy(type: KClass<T>): Fulfillment<T>? =
        data.firstOrNull {
            // Compares the requirement's kotlinClass property and returns only the first match.
            it.requirement.kotlinClass == type
        } as? Fulfillment<T>

    fun <T : Any> getAllFulfillmentsBy(type: KClass<T>): List<Fulfillment<T>> =
        data.filter {
            // This compares the requirement's type property, not kotlinClass as getFulfillmentBy
            // does, and keeps list order.
            it.requirement.type == type
        }.map {
            it as Fulfillment<T>
        }.toList()

    fun <T> getAllFulfillmentsBy(requirement: RequirementSpec<T>): List<Fulfillment<T>> =
        data.filter { it.requirement::class == requirement::class }.map {
            it as Fulfillment<T>
        }.toList()

    fun <T : Any> getValueBy(type: KClass<T>): T? =
        getFulfillmentBy(type)?.value

    fun <T : Any> getAllValuesBy(type: KClass<T>): List<T?> =
        getAllFulfillmentsBy(type).map { it.value }

    fun <T> getAllValuesBy(requirement: RequirementSpec<T>): List<T?> =
        getAllFulfillmentsBy(requirement).map { it.value }

    fun <P, T, F> getAllValuesBy(transformer: F): List<T?> where F : FulfillmentTransformer<P, T>, F : RequirementSpec<P> =
        getAllFulfillmentsBy(transformer)
            .map { fulfillment -> transformer.transform(fulfillment) }

    /**
     * Any null result makes the whole call throw IllegalStateException rather than
     * IllegalFulfillmentException. When nothing matches, it returns an empty list without
     * throwing.
     */
    fun <P, T, F> requireAllValuesBy(transformer: F, errorMessage: String): List<T> where F : RequirementSpec<P>, F : FulfillmentTransformer<P, T> =
        getAllValuesBy<P, T, F>(transformer)
            .map { it ?: throw IllegalStateException(errorMessage) }

    fun <P, T, F> requireAllValuesBy(transformer: F): List<T> where F : RequirementSpec<P>, F : FulfillmentTransformer<P, T> =
        requireAllValuesBy(transformer, "No value provided for requirement ${transformer.id}")

    /**
     * Returns false when an entry exists but its value is null.
     */
    fun hasFulfillmentFor(requirement: RequirementSpec<*>) = getValueFor(requirement) != null


    companion object {
        /**
         * Gives each requirement from spec.requirementsFor(parameters) a Fulfillment built without
         * a value argument, in the same order.
         */
        fun <P : ActivityParameterSet> defaults(
            spec: ActivitySpec<P>,
            parameters: P,
        ) = Fulfillments(
            data = spec
                .requirementsFor(parameters)
                .map { Fulfillment(requirement = it) }
        )

        fun <P: ActivityParameterSet> builder() = FullfillmentsBuilder()
    }
}
