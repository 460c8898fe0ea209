/*
 * Combines Observer and Observable so one stage can receive elements and re-emit them.
 */
package com.rennorel.engine.pipeline

interface Subject<T, CONTEXT>: Observer<T, CONTEXT>, Observable<T, CONTEXT>
