/*
 * Builds and enqueues order-related network requests, each paired with a listener class that
 * relays the outcome to one of the callback interfaces declared at the end. Methods first
 * normalize their inputs, mostly turning null or empty ids into empty strings, then pass them as
 * constructor arguments or string-array parameters. No fields are kept, so calls share no state
 * and may come in any order.
 */
package com.dranetor.consumer.order.request;

import android.text.TextUtils;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.network.basket.CancellingPaymentRequest;
import com.dranetor.consumer.network.basket.CheckCancellingPaymentRequest;
import com.dranetor.consumer.network.basket.DeliveryUpdateRequest;
import com.dranetor.consumer.network.basket.OrderDetailsRequest;
import com.dranetor.consumer.network.basket.OrdersListRequest;
import com.dranetor.consumer.network.basket.PharmacyDeliveryUpdateRequest;
import com.dranetor.consumer.network.basket.ProductDeliveryUpdateRequest;
import com.dranetor.consumer.orderhistory.model.UpdateCreditMemoRequest;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class OrderApi extends BaseService {

/**
 * The first slot booking is the default source of ids, but the first cart item wins when present.
 * Example: slots [S] and cart [C] give C's ids with isCart 1; slots [S] alone gives S's ids with
 * 0; both null or empty give two empty strings and 0.
 */
public final void fetchOrderDetails(List<? extends SlotBookingDetails> slotBookingDetailsList, List<? extends CartItem> cartItemList, OrderDetailsCallback callback ) {
                InvoiceBaseDetails invoiceBaseDetails = (slotBookingDetailsList == null || (invoiceBaseDetails = (InvoiceBaseDetails)CollectionsKt.firstOrNull(slotBookingDetailsList)) == null) ? null : invoiceBaseDetails;
                // 1 when the details come from a cart item, 0 otherwise
                int isCart = 0;
                InvoiceBaseDetails invoiceBaseDetails1;
                if (cartItemList != null && (invoiceBaseDetails1 = (InvoiceBaseDetails)CollectionsKt.firstOrNull(cartItemList)) != null)
                                {
                                invoiceBaseDetails = invoiceBaseDetails1;
                                isCart = 1;
                                }

                // A missing source and a null orderId both leave the empty string.
                String orderId = "";
                if (invoiceBaseDetails != null && (orderId = invoiceBaseDetails.orderId) == null)
                                orderId = "";

                String invoiceId = null;
                if (invoiceBaseDetails != null)
                                invoiceId = invoiceBaseDetails.invoiceId;

                // The invoice id gets the same treatment, so the request never receives a null id.
                if (invoiceId == null)
                                invoiceId = "";


                (new CheckCancellingPaymentRequest(orderId, invoiceId, isCart, new OrderDetailsListener(callback))).addToRequestQueue();
        }

/**
 * Default-argument form: mask value 1 replaces the slot list with null and mask value 2 the cart
 * list, and the marker is ignored. Example: mask 3 calls fetchOrderDetails(null, null, callback),
 * which sends empty ids.
 */
public static void fetchOrderDetails$default(OrderApi orderApi, List slotBookingDetailsList, List cartItemList, OrderDetailsCallback orderDetailsCallback, int mask, Object marker) {
                if ((mask & 1) != 0) {
                                slotBookingDetailsList = null;
                }
                if ((mask & 2) != 0) {
                                cartItemList = null;
                }
                orderApi.fetchOrderDetails(slotBookingDetailsList, cartItemList, orderDetailsCallback);
        }

/**
 * Sends the order id and invoice id, in that order, as a two-element parameter array, with null or
 * empty ids sent as empty strings; the result reaches cartCallback through CartRequestListener.
 */
public final void fetchBasket(String orderId, String invoiceId, CartCallback cartCallback) {
                String orderIdOrEmpty = TextUtils.isEmpty(orderId) ? "" : orderId;
                String[] strArr = new String[2];
                strArr[0] = orderIdOrEmpty;
                if (TextUtils.isEmpty(invoiceId))
                                invoiceId = "";

                strArr[1] = invoiceId;
                (new OrderDetailsRequest(strArr, new CartRequestListener(cartCallback))).addToRequestQueue();
        }

/**
 * Uses the OrderDetailsRequest from the basket request package, not the one imported here, and
 * sends the flag as the text "true" or "false".
 */
public final void addToBasket(String orderId, boolean allInvoices, BasketCallback basketCallback) {
                String orderIdOrEmpty = TextUtils.isEmpty(orderId) ? "" : orderId;
                String[] strArr = new String[2];
                strArr[0] = orderIdOrEmpty;
                strArr[1] = String.valueOf(allInvoices);
                (new com.dranetor.consumer.basket.request.OrderDetailsRequest(strArr, new BasketRequestListener(basketCallback))).addToRequestQueue();
        }

/**
 * Parameters go in this order: stored user id, i, inverted z as 1 or 0, then j. Example: i=2,
 * z=false, j=0 sends [userId, "2", "1", "0"].
 */
public final void fetchCartList(int i, boolean z, long j, CartListCallback cartListCallback) {
                String[] strArr = new String[4];
                strArr[0] = AppPreferences.getInstance().getUserId();
                strArr[1] = String.valueOf(i);
                strArr[2] = String.valueOf(!z ? 1 : 0);
                strArr[3] = String.valueOf(j);

                (new OrdersListRequest(strArr, new CartListListener(cartListCallback))).addToRequestQueue();
        }

/**
 * The request gets invoiceId and orderId with null turned into an empty string, while the listener
 * gets the raw values, so a null id reaches CalendarListener unchanged.
 */
public final void fetchCalendarSlots( String orderId, String invoiceId, int orderStatus, CalendarFilter filter, CalendarCallback callback ) {
                String profile = invoiceId;
                if (profile == null)
                                profile = "";


                String key = orderId;
                if (key == null)
                                key = "";


                (new CancellingPaymentRequest(profile, key, orderStatus, (new CalendarListener(callback, filter, invoiceId, orderId)))).addToRequestQueue();
        }

/**
 * Builds a credit-memo payload from the first cart item of request, serializes it with Gson and
 * picks the endpoint by that item's type. A null request, list or first item leaves the cart item
 * and base invoice id unset and falls back to type 3.
 */
public final void updateCreditMemo(BasketRequest request, int cartItemStatus, InvoiceCallback callback ) {
                List<CartItem> cartItemList;
                UpdateCreditMemoRequest payload = new UpdateCreditMemoRequest();
                payload.setOrderId(request == null ? null : request.orderId);
                payload.setActionStatus(cartItemStatus);
                CartItem cartItem;
                int cartItemType;

                if (request !=null && (cartItemList = request.cartItemList) != null && (cartItem = CollectionsKt.firstOrNull(cartItemList)) != null) {
                                cartItemType = cartItem.cartItemType;
                                payload.setCartItem(cartItem);
                payload.setBaseInvoiceId(cartItem.baseInvoiceId);


                }
                else {
                                cartItemType = 3;
                }

                InvoiceListener listener = new InvoiceListener(callback);

                DeliveryUpdateRequest baseRequest;
                // cart item types 3 and 6 use different update endpoints; other types send nothing
                if(cartItemType == 3){

                                baseRequest = new PharmacyDeliveryUpdateRequest(((new com.google.gson.Gson()).toJson(payload)), listener);
                }
                else {

                               // Example: type 6 reaches the product request below, while type 1
                               // returns here with nothing queued and the callback never called.
                               if(cartItemType != 6)
                               {
                                   return;
                               }
                                baseRequest = new ProductDeliveryUpdateRequest(((new com.google.gson.Gson()).toJson(payload)), listener);
                }

                baseRequest.addToRequestQueue();
        }


/**
 * CartListListener calls exactly one of these per request: error, empty list, or a non-empty
 * mutable list.
 */
public interface CartListCallback {
                void onLoadError( ResponseException exception);

        void onEmpty();

        void onLoaded( List<BasketRequest> cartList);
        }

public interface CartCallback {
                void onSuccess( BasketRequest cart);

        void onError( ResponseException error);
        }

public interface BasketCallback {
                void onError( ResponseException error);

        void onSuccess( BasketRequest cart);
        }

/**
 * onConflict and onError are alternatives for a failed request, chosen by the error code in
 * OrderDetailsListener.
 */
public interface OrderDetailsCallback {
                void onSuccess( ResponseStatus response);

        void onConflict( String response);

        void onError( ResponseException error);
        }

public interface CalendarCallback {
                void onCancelError( ResponseException error);

        void onSuccess( ResponseStatus response);
        }

public interface InvoiceCallback {
                void onError( ResponseException error);

        void onSuccess( ResponseStatus response);
        }
}
