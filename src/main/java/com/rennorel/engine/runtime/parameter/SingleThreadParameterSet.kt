/*
 * A marker interface with no members for implementers to provide.
 */
package com.rennorel.engine.runtime.parameter

interface SingleThreadParameterSet
