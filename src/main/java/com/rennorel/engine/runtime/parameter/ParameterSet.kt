/*
 * Holds a set of parameters, each mapped to an accessor that reads and writes its value.
 * Subclasses build the set by merging other sets with addParameterGroup and can scope every key
 * under a name. String-keyed writes go through a fixed pipeline: coerce numbers and strings toward
 * the parameter's class, resolve names of allowed or suggested values, check type and constraints,
 * then write through the accessor. Serialization, ingestion and the list-style members all read
 * through getAll, so parameters with Internal visibility stay hidden unless isInternalMode is set.
 */
package com.rennorel.engine.runtime.parameter

import com.rennorel.engine.base.isInternalMode
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.runtime.validation.ValidationResult
import com.rennorel.engine.runtime.validation.ValidationResultSimple
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "TooManyFunctions")
abstract class ParameterSet {

    private companion object {
        val logger = Logger("ParameterSet")
    }

    /**
     * Keys are matched by equality for direct lookups, while identifier lookups scan the keys one
     * by one. Entry order follows insertion, which fixes the order seen by getAll and by
     * index-based access.
     */
    internal val delegateMap = mutableMapOf<WrappedParameter<*>, ParameterAccessor<*>>()
    var origin: String? = null
    var scope: String? = null

    fun isScoped(): Boolean = scope != null

    @PublishedApi
    internal fun doScope(scope: String) {
        // Each key is scoped and then re-inserted into a fresh map. If scope() changes what a
        // key's hash depends on, this keeps later lookups from missing entries stored under the
        // old state.
        val newDelegateMap = mutableMapOf<WrappedParameter<*>, ParameterAccessor<*>>()
        delegateMap.forEach {
            it.key.scope(scope)
            newDelegateMap[it.key] = it.value
        }
        delegateMap.clear()
        delegateMap.putAll(newDelegateMap)
        this.scope = scope
    }

    @PublishedApi
    internal fun unscope() {
        val newDelegateMap = mutableMapOf<WrappedParameter<*>, ParameterAccessor<*>>()
        delegateMap.forEach {
            it.key.unscope()
            newDelegateMap[it.key] = it.value
        }
        delegateMap.clear()
        delegateMap.putAll(newDelegateMap)
        this.scope = null
    }

    /**
     * A null scope leaves the set unscoped and unchanged.
     */
    protected fun scope(scope: String?) {
        if (scope != null) {
            doScope(scope)
        }
    }

    /**
     * The sub-set's keys are changed in place. A "Generic" category becomes the sub-set's scope,
     * or its class's simple name when it has none. Origin is always overwritten with the sub-set's
     * origin, even when that origin is null.
     */
    protected fun addParameterGroup(config: ParameterSet) {
        val subParameters = config.delegateMap.map {
            if (it.key.category == "Generic") {
                it.key.category(config.scope ?: config::class.simpleName.toString())
            }
            it.key.origin(config.origin)

            it.key to it.value
        }.toMap()

        val keys = delegateMap.keys
        val newKeys = subParameters.keys

        // Duplicates are found by key equality. Nothing is inserted when any key collides, and the
        // exception lists the _id of each colliding key.
        if (keys.intersect(newKeys).isNotEmpty()) {
            throw IllegalArgumentException(
                "Parameter key(s) ${
                    keys.intersect(newKeys).joinToString(",") { it._id }
                } are duplicated, which is not allowed"
            )
        }
        delegateMap.putAll(subParameters)
    }

    internal fun internalAddParameterGroup(config: ParameterSet) = addParameterGroup(config)

    fun getAll(): List<WrappedParameter<*>> {
        // Internal mode exposes every key; otherwise only keys without Internal visibility are
        // returned.
        return if (isInternalMode) {
            delegateMap.keys.toList()
        } else {
            getAllPublic()
        }
    }

    fun getAllPublic(): List<WrappedParameter<*>> {
        return delegateMap.keys.toList().filter { !it.isInternal() }
    }

    fun getExperimentalParameters(): Set<WrappedParameter<*>> {
        // Because this goes through getAll, the result depends on the current mode.
        return getAll().filter(Parameter<*>::isExperimental).toSet()
    }

    fun getCategories(): List<String> {
        return getAll().map { it._category }
    }

    fun isExperimental(parameter: Parameter<*>): Boolean {
        return parameter.isExperimental
    }

    fun isDeprecated(parameter: Parameter<*>): Boolean {
        return parameter.isDeprecated
    }

    fun isMandatory(parameter: Parameter<*>): Boolean {
        return parameter.isMandatory
    }

    fun category(parameter: Parameter<*>): String {
        return parameter.category
    }

    /**
     * Produces one result per map entry, in the map's iteration order.
     */
    fun validateValues(parameterMap: Map<String, *>): List<ValidationResult> {
        return parameterMap.map {
            validateValue(it.key, it.value)
        }
    }

    /**
     * Unknown ids and null values are logged and reported as invalid rather than thrown. No
     * coercion happens here, so "5" sent for an Int parameter fails the type check.
     */
    fun validateValue(parameterId: String, value: Any?): ValidationResult {
        val parameter = parameterById<Any>(parameterId)
        return if (parameter == null) {
            logger.warn("Unknown parameter: $parameterId")
            ValidationResultSimple(false)
        } else if (value == null) {
            logger.warn(
                "Parameter values cannot be null. Tried to set null for ${parameter.identifier}"
            )
            ValidationResultSimple(false)
        } else {
            internalValidateValue(parameter, value)
        }
    }

    fun <T : Any> validateValue(parameter: Parameter<T>, value: T): ValidationResult {
        return validateValue(parameter.identifier, value)
    }

    internal fun <T : Any> internalValidateValue(
        parameter: Parameter<T>,
        value: T
    ): ValidationResult {
        // A parameter with no accessor counts as invalid.
        val accessor = accessorFor<T>(parameter)
            ?: run {
                logger.warn("No accessor found for: ${parameter.identifier}")
                return ValidationResultSimple(false)
            }
        if (!parameter.isTypeCorrect(value)) {
            logger.warn(
                "Attempt to set invalid type on parameter ${parameter.identifier} " +
                        "expected: ${parameter.kotlinClass} " +
                        "actual: ${value::class}"
            )
            return ValidationResultSimple(false)
        }

        // Every constraint must accept the value. A parameter with no constraints is valid once
        // its type matches.
        val constraints = parameter.constraints
        return ValidationResultSimple(
            constraints.all { constraint ->
                constraint.isValid(value)
            }
        )
    }

    open fun setValues(parameterMap: Map<String, Any?>) {
        parameterMap.forEach { (key, value) -> setValue(key, value) }
    }

    /**
     * Coercion runs first, so for example a Long 7 given to an Int parameter is validated and
     * stored as Int 7. Failed validation throws instead of logging.
     */
    fun <T : Any> setValueStrict(parameter: Parameter<T>, value: T) {
        val realValue = maybeCastToLessType(parameter, value) as T
        if (!validateValue(parameter.identifier, realValue).valid) {
            throw IllegalStateException(
                "Validation of parameter ${parameter.identifier} " +
                        "for value ${value} failed"
            )
        }
        val accessor = accessorFor(parameter)
        accessor!!.setDirectly(realValue)
    }

    fun <T : Any> setValue(parameter: Parameter<T>, value: T) {
        // Any exception from the strict path is logged and dropped, so the caller sees no failure.
        try {
            setValueStrict(parameter, value)
        } catch (e: Exception) {
            logger.warn(
                e,
                "Error when setting value ${value} on parameter ${parameter.identifier}"
            )
        }
    }

    open fun setValue(parameterId: String, value: Any?) {
        // The steps run in order: coerce, reject null, look up the parameter, resolve names,
        // validate, then delegate to the typed setter, which coerces and validates again. Coercion
        // comes before the string handling, so "42" sent to an Int parameter becomes 42 and skips
        // name resolution.
        var realValue: Any? = maybeCastToLessType(parameterId, value)

        if (realValue == null) {
            logger.error(
                "Parameter values cannot be null. Tried to set null for $parameterId"
            )
            return
        }

        val parameter = parameterById<Any>(parameterId) ?: run {
            logger.error(
                "Parameter $parameterId not found"
            )
            return
        }

        // A string may name an allowed value, a suggestion title or a suggestion's class
        if (realValue is String) {
            val allowedValues = parameter.allowedValues
            val availableValues = parameter.suggestedValues

            // Names are tried in order: an allowed value's toString, then a suggestion's title,
            // then a suggestion's class qualified name. A string matching none of these is kept as
            // is.
            realValue = allowedValues?.find { it.toString() == realValue }
                ?: availableValues?.find { it.title == realValue }?.suggestion
                ?: availableValues?.find {
                    it.suggestion::class.qualifiedName == realValue
                }?.suggestion
                ?: realValue
        }

        if (!validateValue(parameterId, realValue).valid) {
            logger.error(
                "Invalid value $realValue provided for parameter $parameterId "
            )
            return
        }
        // The value cannot be null here: the null return above guards it, and every resolution
        // branch yields a value.
        setValue(parameter, realValue!!)
    }

    fun <T> getValue(parameter: Parameter<T>): T? {
        return getValue(parameter, null)
    }

    fun <T> getValue(parameter: Parameter<T>, defaultValue: T?): T? {
        // The default is used only when no accessor exists. An accessor holding null returns null,
        // not the default.
        val accessor = accessorFor<T>(parameter) ?: return defaultValue
        return accessor.getDirectly()
    }

    fun <T> getValue(parameterId: String): T? {
        return getValue(parameterId, null)
    }

    fun <T> getValue(parameterId: String, defaultValue: T?): T? {
        val parameter = parameterById<T>(parameterId)
        return if (parameter != null) {
            getValue(parameter, defaultValue)
        } else {
            defaultValue
        }
    }

    fun <T> parameterById(parameterId: String): Parameter<T>? {
        // The scan returns the first key with a matching identifier, whatever its visibility. The
        // generic cast does not check the value type T.
        return delegateMap.keys.find { it.identifier == parameterId } as? Parameter<T>
    }

    fun <T> parameterByType(parameter: Parameter<T>): Parameter<T>? {
        return parameterById(parameter.identifier)
    }

    private fun <T> Parameter<T>.isInternal(): Boolean {
        return this.visibility == ParameterVisibility.Internal
    }

    private fun <T> accessorFor(
        parameter: Parameter<T>
    ): ParameterAccessor<T>? {
        // Wrapped parameters are found by map equality; any other Parameter is matched on its
        // identifier.
        return if (parameter is WrappedParameter<*>) {
            delegateMap[parameter]
        } else {
            delegateMap.entries.find {
                it.key.identifier == parameter.identifier
            }?.value
        } as ParameterAccessor<T>?
    }

    /**
     * For collections, the element class comes from the parameter type's first type argument. For
     * example, a Set<Int> parameter given listOf("1", "2") maps to [1, 2]. A List is not a Set
     * instance, so the result becomes setOf(1, 2).
     */
    private fun maybeCastToLessType(parameter: Parameter<*>?, value: Any?): Any? {
        parameter ?: return value
        if (value is Collection<*>) {
            val id = parameter.identifier
            val elementType = parameter.type.arguments[0].type!!
            val clazz = elementType.classifier as KClass<*>
            val mapped = value.map {
                castToLessType(id, it, clazz)
            }
            return if (parameter.kotlinClass.isInstance(mapped)) mapped else mapped.toSet()
        } else {
            return castToLessType(parameter.identifier, value, parameter.kotlinClass)
        }
    }

    private fun maybeCastToLessType(parameterId: String, value: Any?): Any? {
        return maybeCastToLessType(parameterById<Any>(parameterId), value)
    }

    private fun castToLessType(
        id: String,
        value: Any?,
        desiredClass: KClass<*>
    ): Any? {
        // Null, and values already of the desired class, pass through untouched.
        if (value == null || desiredClass.isInstance(value)) return value

        if (value is Number) {
            logger.warn(
                "Converting numeric parameter $id = $value from ${value::class} to $desiredClass."
            )
            // The numeric conversions can truncate, so 3.7 sent to an Int parameter becomes 3.
            // Other target classes get the number back unchanged.
            return when (desiredClass) {
                Int::class -> value.toInt()
                Long::class -> value.toLong()
                Float::class -> value.toFloat()
                Double::class -> value.toDouble()
                else -> value
            }
        } else if (value is String) {
            logger.warn(
                "Converting string parameter $id = $value from ${value::class} to $desiredClass."
            )

            // Unparsable strings fall back to the original string, which then fails the type check
            // later. Boolean parsing never returns null: only "true", ignoring case, becomes true,
            // and any other text becomes false.
            return when (desiredClass) {
                Int::class -> value.toIntOrNull()
                Long::class -> value.toLongOrNull()
                Float::class -> value.toFloatOrNull()
                Double::class -> value.toDoubleOrNull()
                Boolean::class -> value.toBoolean()
                else -> value
            } ?: value
        }

        return value
    }

    /**
     * A parameter that throws while serializing is recorded under its id in the failed map, and
     * the remaining parameters are still serialized.
     */
    fun asSerializable(identifier: String = "none"): SerializableParameterSet {
        val parsed = mutableMapOf<String, String?>()
        val failed = mutableMapOf<String, String?>()
        getAll().forEach {
            val id = it.identifier

            try {
                parsed[id] = serializeParameter(it)
            } catch (t: Throwable) {
                failed[id] = t.message ?: "unknown error"
            }
        }

        return SerializableParameterSet(
            identifier,
            parsed,
            failed
        )
    }

    private fun <T> serializeParameter(parameter: Parameter<T>): String? {
        // An unset parameter passes null to serialize.
        return parameter.serialize(getValue(parameter) as T)
    }

    fun ingestSerializedParameters(other: SerializableParameterSet) {
        ingestSerializedParameters(other.parameters)
    }

    fun ingestSerializedParameters(parameterMap: Map<String, String?>) {
        // Null encodings are skipped. An unknown id throws and stops the loop, but entries handled
        // before it stay applied. Deserialized values then go through the string-keyed setValue,
        // so validation failures are only logged.
        parameterMap.forEach { (parameterId, encodedValue) ->
            if (encodedValue == null) {
                return@forEach
            }

            val parameter = parameterById<Any>(parameterId)
                ?: throw IllegalStateException("unknown parameter: $parameterId")

            setValue(parameterId, parameter.deserialize(encodedValue))
        }
    }

    fun ingest(parameterSet: ParameterSet) {
        // Only parameters this set contains are copied. Null values in the other set are skipped,
        // and failed writes are logged by the typed setValue.
        parameterSet.getAll().forEach {
            if (contains(it)) {
                setValue(
                    it as Parameter<Any>,
                    (parameterSet.getValue(it)) ?: return@forEach
                )
            }
        }
    }

    fun prettyPrint(separator: String = "\n"): String {
        return this.getAll().joinToString(separator) { parameter ->
            "Parameter[${parameter.title}]: ${getValue(parameter)}"
        }
    }

    /**
     * This and the list-style members below rebuild a list from getAll on each call. Sizes and
     * indexes therefore depend on the current mode and on insertion order.
     */
    val size: Int
        get() = getAll().size

    operator fun contains(element: Parameter<*>): Boolean {
        return if (element is WrappedParameter<*>) {
            getAll().contains(element)
        } else {
            // Non-wrapped parameters are matched by their identifier
            getAll().any { it.identifier == element.identifier }
        }
    }

    fun containsAll(elements: Collection<Parameter<*>>): Boolean = elements.all { contains(it) }

    /**
     * An index outside 0 until size throws IndexOutOfBoundsException.
     */
    operator fun get(index: Int): Parameter<*> = getAll()[index]

    fun indexOf(element: Parameter<*>): Int = getAll().indexOf(element)

    fun isEmpty(): Boolean = getAll().isEmpty()

    operator fun iterator(): Iterator<Parameter<*>> = getAll().iterator()

    fun lastIndexOf(element: Parameter<*>): Int = getAll().lastIndexOf(element)

    fun listIterator(): ListIterator<Parameter<*>> = getAll().listIterator()

    fun listIterator(index: Int): ListIterator<Parameter<*>> = getAll().listIterator(index)

    fun subList(fromIndex: Int, toIndex: Int): List<Parameter<*>> =
        getAll().subList(fromIndex, toIndex)
}
