/*
 * Stand-in for ARCore's ResourceExhaustedException (com.google.ar.core.exceptions).
 */
package com.google.ar.core.exceptions;

public class ResourceExhaustedException extends RuntimeException {
    public ResourceExhaustedException(String message) {
        super(message);
    }
}
