package com.rennorel.engine.pipeline

/**
 * Interface for observables used in the engine. Services the Observer 1-N relationship.
 * Exists to provide common functionality between all the pipeline Observables.
 */
interface Observable<T, CONTEXT> {

  /**
   * This runs block with each current observer as the receiver. Observer.initialize uses it to
   * pass initialization downstream.
   */
  fun invokeOnObservers(block: Observer<T, CONTEXT>.() -> Unit)

  fun subscribe(observer: Observer<T, CONTEXT>)
}
