/*
 * Holds the BasketRequest type as a Gson TypeToken subclass, used to deserialise basket copies.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;

import com.google.gson.reflect.TypeToken;

public final class BasketRequestTypeToken extends TypeToken<BasketRequest> {
}
