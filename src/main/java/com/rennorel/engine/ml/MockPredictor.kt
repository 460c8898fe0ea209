/*
 * Supplies fixed prediction output for the test runtime; null there yields an empty map.
 */
package com.rennorel.engine.ml

public interface MockPredictor {
    public fun predict(): Map<String, Feature>?
}
