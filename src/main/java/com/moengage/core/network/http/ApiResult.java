package com.moengage.core.network.http;

/**
 * Represents the results of an API call.
 */
public interface ApiResult {
}
