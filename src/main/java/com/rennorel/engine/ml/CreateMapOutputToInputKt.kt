/*
 * Pairs each output name with the input name that shares its stem once the suffixes are removed,
 * for example state_out maps to state_in.
 */
package com.rennorel.engine.ml

fun ModelDescription.createMapOutputToInput(
    inputsuffix: String = "_in",
    outputsuffix: String = "_out"
): Map<String, String> {
    val mapOutputToInput = mutableMapOf<String, String>()

    for (input in inputs.keys) {
        for (output in outputs.keys) {
            val inputStem = if (input.endsWith(inputsuffix)) input.dropLast(inputsuffix.length) else input
            val outputStem = if (output.endsWith(outputsuffix)) output.dropLast(outputsuffix.length) else output
            // A name without its suffix also matches, so h pairs with h_out; if several inputs
            // share a stem, the last one iterated wins.
            if (inputStem == outputStem) mapOutputToInput[output] = input
        }
    }
    return mapOutputToInput
}
