/*
 * Contract for any type exposing a string id.
 */
package com.rennorel.engine.base

interface HasIdentifier {
    val id: String
}
