package com.moengage.core.network.http;

/**
 * Supported HTTP methods.
 */
public enum HttpMethod {
    /**
     * The builder rejects GET when a body is set.
     */
    GET,
    POST,
    PUT,
    DELETE
}
