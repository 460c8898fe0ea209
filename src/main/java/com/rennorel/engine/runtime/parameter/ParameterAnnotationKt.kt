package com.rennorel.engine.runtime.parameter

/**
 * If given, returns the available suggested values for this [Parameter], else null.
 *
 */
val <T> Parameter<T>.suggestedValues: List<SuggestedValues.ValueSuggestion<out T>>?
    get() = this.annotations
        .filterIsInstance<SuggestedValues<T & Any>>()
        .firstOrNull()
        ?.suggestions

/**
 * Returns the suggestion matching the [Parameter]'s default value, else the first suggestion,
 * or null if there are no suggestions.
 */
val <T : Any> Parameter<T>.defaultSuggestion: SuggestedValues.ValueSuggestion<out T>?
    get() =
        // Try and find the suggestion matching the default value
        this.suggestedValues?.find { it.suggestion == this.defaultValue }
            // else just get the first element
            ?: suggestedValues?.firstOrNull()
