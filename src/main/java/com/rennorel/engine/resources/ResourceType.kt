/*
 * Resource formats ResourceManager reads; its exhaustive when needs a branch for each constant.
 */
package com.rennorel.engine.resources

enum class ResourceType {
    Json
}
