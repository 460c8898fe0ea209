/*
 * Stand-in for ARCore's NotYetAvailableException (com.google.ar.core.exceptions).
 */
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends RuntimeException {
    public NotYetAvailableException(String message) {
        super(message);
    }
}
