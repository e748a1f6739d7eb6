/*
 * Fetches a page of orders for a profile and decorates each order before passing the list on. In
 * each order, the first slot booking and the first cart item get a gist list built from all
 * entries of their own list. The listener receives the same list that was changed here, so it sees
 * the filled gist fields. An empty response skips the loop but still reaches the listener.
 */
package com.dranetor.consumer.network.basket;

import androidx.annotation.NonNull;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Locale;


/**
 * Request to get the orders of a profile
 */
public final class OrdersListRequest extends BaseRequest<List<BasketRequest>> {

    private final Listener<List<BasketRequest>> listener;

    /**
     * orderInfo must hold at least four entries, read by buildUrl in the order profile id, status,
     * scroll direction and start time; with fewer, construction throws
     * ArrayIndexOutOfBoundsException.
     */
    public OrdersListRequest(String[] orderInfo, Listener<List<BasketRequest>> listener) {
        super(buildUrl(orderInfo), 1, 0, new TypeToken<List<BasketRequest>>() {
        }.getType(), OrdersListRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull List<BasketRequest> response) {

        for (BasketRequest basketRequest : response) {

            // Collect the services of the slot bookings in a separate list
            if (null != basketRequest.slotBookingDetailsList) {
                // Slot bookings take their item from firstOrNull while cart items take theirs from
                // firstOrNull too, and unlike the details request no PDF URL is resolved here.
                SlotBookingDetails request = CollectionsKt.firstOrNull(basketRequest.slotBookingDetailsList);
                // A list that is present but empty yields null here, and then no gist list is
                // built.
                if (null != request)
                    request.gistServiceList = GistListBuilder.buildSlotServiceGist(basketRequest.slotBookingDetailsList);
            }

            // Cart items: build the gist list that matches the item type
            if (null != basketRequest.cartItemList) {
                CartItem cartItem = CollectionsKt.firstOrNull(basketRequest.cartItemList);
                if (null != cartItem) {
                    // The type of the first cart item alone decides which builder runs, yet each
                    // builder is given the whole list.
                    switch (cartItem.cartItemType) {
                        case 3:
                        case 5:
                            // Types 3 and 5 share the pharmacy builder, and the flag is true only
                            // for 5.
                            cartItem.gistPharmacyList = GistListBuilder.buildPharmacyGist(basketRequest.cartItemList, cartItem.cartItemType == 5);
                            break;
                        case 6:
                            cartItem.gistProductList = GistListBuilder.buildProductGist(basketRequest.cartItemList);
                            break;
                        case 2:
                        case 4: {
                            cartItem.gistServiceList = GistListBuilder.buildCartServiceGist(basketRequest.cartItemList);
                        }
                        break;
                        // Any other type leaves every gist field of the item unset.
                        default:
                            break;
                    }
                }
            }
        }
        if (null != listener) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        if (null != listener) {
            listener.onError(exception);
        }
    }

    private static String buildUrl(String reqParams[]) {
        String url = "basketcontroller/secure/getorderslist?profileId=%s&status=%s&&scrollDirection=%s&startTime=%s&endTime=0&offset=30";
        // endTime is fixed at 0 and offset at 30; only the four caller values vary.
        return String.format(Locale.getDefault(), url, reqParams[0], reqParams[1], reqParams[2], reqParams[3]);
    }
}
