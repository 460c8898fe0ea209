/*
 * Finds every service configuration file named after T's qualified name on the context class
 * loader, gathers the class names through Reflection.parse, and returns each listed Kotlin object
 * singleton. A missing class, a class that is not a T, or a class that is not an object throws
 * IllegalStateException.
 */
package com.rennorel.engine

import kotlin.reflect.safeCast

/**
 * Load all TYPED classes from the application classpath.
 */
@JvmSynthetic
internal inline fun <reified T : Any> loadAllTypedClasses(): List<T> {
    val loader = requireNotNull(Thread.currentThread().contextClassLoader)
    val name = requireNotNull(T::class.qualifiedName)
    val resources = loader.getResources("META-INF/services/$name")
    val names = mutableListOf<String>()
    while (resources.hasMoreElements()) {
        val configFile = resources.nextElement()
        Reflection.parse(configFile, names)
    }

    // The set keeps insertion order, so the returned list follows the order the names were read.
    val set = mutableSetOf<T>()
    for (className in names) {
        try {
            val javaClz = Class.forName(className)
            check(T::class.java.isAssignableFrom(javaClz)) { "Class is not a ${T::class}" }
            val instance = javaClz.kotlin.objectInstance ?: error("$className is not an object instance")
            set.add(T::class.safeCast(instance)!!)
        } catch (e: ClassNotFoundException) {
            error("Could not find typed class $className")
        }
    }
    return set.toList()
}
