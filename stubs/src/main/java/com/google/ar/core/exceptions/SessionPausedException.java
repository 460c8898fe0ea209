/*
 * Stand-in for ARCore's SessionPausedException (com.google.ar.core.exceptions).
 */
package com.google.ar.core.exceptions;

public class SessionPausedException extends RuntimeException {
    public SessionPausedException(String message) {
        super(message);
    }
}
