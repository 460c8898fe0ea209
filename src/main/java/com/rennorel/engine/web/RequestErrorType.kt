/*
 * Categories a failed request is sorted into, based on the exception it raised.
 */
package com.rennorel.engine.web

enum class RequestErrorType {
    NO_NETWORK_CONNECTION,
    SERVER_CONNECTION_FAILURE,
    TIMEOUT,
    OTHER;
}
