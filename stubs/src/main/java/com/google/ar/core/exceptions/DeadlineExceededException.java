/*
 * Stand-in for ARCore's DeadlineExceededException (com.google.ar.core.exceptions).
 */
package com.google.ar.core.exceptions;

public class DeadlineExceededException extends RuntimeException {
    public DeadlineExceededException(String message) {
        super(message);
    }
}
