/*
 * Attaches a list of suggested values, each with an optional title and description, to a parameter
 * as an annotation. The caller's lambda runs on a SuggestionBuilder inside from, and the collected
 * list is then wrapped in a SuggestedValues. The model-file helpers feed that builder with file
 * paths or ready-made pairs and return the result as a one-element list.
 */
package com.rennorel.engine.runtime.parameter

import com.rennorel.engine.activity.statemachine.StateMachineDslMarker

class SuggestedValues<T : Any>(val suggestions: List<ValueSuggestion<T>>) :
    ParameterAnnotation() {
    override val name: String = "Suggested Values"

    data class ValueSuggestion<T>(val suggestion: T, val title: String? = null, val description: String? = null)

    @StateMachineDslMarker
    class SuggestionBuilder<T : Any> {

        private val suggestions = ArrayList<ValueSuggestion<T>>()

        // Adds a suggestion from a (title, value) pair
        operator fun Pair<String, T>.unaryMinus() {
            // The pair reads as title first and value second, so -("Car" to path) stores path as
            // the suggestion with the title "Car" and leaves the description null.
            suggestions.add(ValueSuggestion(second, first))
        }

        fun add(
            suggestion: T,
            title: String,
            description: String? = null,
        ) {
            suggestions.add(ValueSuggestion(suggestion, title, description))
        }

        operator fun invoke(init: SuggestionBuilder<T>.() -> Unit) {
            init()
        }

        /**
         * Passes the builder's own list to the annotation rather than a copy of it.
         */
        internal fun build() = SuggestedValues(suggestions)
    }

    companion object {
        fun <T : Any> from(
            init: SuggestionBuilder<T>.() -> Unit
        ): SuggestedValues<T> = SuggestionBuilder<T>().apply(init).build()


        fun fromModelFileList(
            modelFiles: List<String>,
            suffix: String,
        ): List<SuggestedValues<String>> {

            return listOf<SuggestedValues<String>>(from {
                // The title is the text after the last '/' with the last occurrence of suffix and
                // everything after it cut off. For example, "models/car.glb" with ".glb" gives the
                // title "car" and keeps the full path as the value. If suffix does not occur, the
                // whole file name is kept as the title.
                modelFiles.forEach {
                    -(it.substringAfterLast('/').substringBeforeLast(suffix) to it)
                }
            })
        }

        // Use when providing display names which might be different than directly derived from file name
        fun fromModelFileList(
            modelFiles: List<Pair<String, String>>,
        ): List<SuggestedValues<String>> {
            return listOf<SuggestedValues<String>>(from {
                modelFiles.forEach {
                    -it
                }
            })
        }


        fun fromModelFileCollection(
            modelFilesCollection: List<Pair<String, List<String>>>,
        ): List<SuggestedValues<List<String>>> {

            return listOf<SuggestedValues<List<String>>>(from {
                modelFilesCollection.forEach {
                    -it
                }
            })
        }

    }
}
