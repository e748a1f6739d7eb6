package com.dranetor.consumer.network.basket;

import androidx.annotation.NonNull;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.FileUrlUtils;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;

import java.util.Locale;


/**
 * Fetches one order and, before handing it on, fills derived gist lists and the resolved PDF URL
 * on the item returned by firstOrNull.
 */
public final class OrderDetailsRequest extends BaseRequest<BasketRequest> {

    private final Listener<BasketRequest> listener;

    public OrderDetailsRequest(String orderInfo[], Listener<BasketRequest> listener) {
        super(buildUrl(orderInfo), 1, 0, new TypeToken<BasketRequest>(){}.getType(), OrderDetailsRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull BasketRequest response) {

        // Collect the services of the slot bookings in a separate list
        if (null != response.slotBookingDetailsList) {
            // Only the item returned by firstOrNull gets the gist list and PDF fields; other slot
            // bookings keep theirs unchanged.
            SlotBookingDetails request = CollectionsKt.firstOrNull(response.slotBookingDetailsList);
            if (null != request) {
                request.gistServiceList = GistListBuilder.buildSlotServiceGist(response.slotBookingDetailsList);
                // urlType records which branch ran: 1 when the stored value is already an HTTP URL
                // used as is, 0 when the full URL had to be built from a partial one.
                if (FileUrlUtils.isHttpUrl(request.pdfUrlWithHeader)) {
                    request.urlType = 1;
                    // PDF url : already a full URL
                    request.pdfUrl = request.pdfUrlWithHeader;
                } else {
                    // PDF url : built from the partial URL
                    request.pdfUrl = FileUrlUtils.buildFileUrl(request.pdfUrlWithHeader);
                    request.urlType = 0;
                }
            }
        }

        // Cart items: build the gist list that matches the item type
        if (null != response.cartItemList) {
            CartItem cartItem = CollectionsKt.firstOrNull(response.cartItemList);
            if (null != cartItem) {
                // Types 3 and 5 both get the pharmacy gist, and the flag passed is true only for
                // 5; types 2 and 4 share the service gist; any other type gets no gist list.
                switch (cartItem.cartItemType) {
                    case 3:
                    case 5:
                        cartItem.gistPharmacyList = GistListBuilder.buildPharmacyGist(response.cartItemList, cartItem.cartItemType == 5);
                        break;
                    case 6:
                        cartItem.gistProductList = GistListBuilder.buildProductGist(response.cartItemList);
                        break;
                    case 2:
                    case 4: {
                        cartItem.gistServiceList = GistListBuilder.buildCartServiceGist(response.cartItemList);
                    }
                    break;
                    default:
                        break;
                }
                if (FileUrlUtils.isHttpUrl(cartItem.pdfUrlWithHeader)) {
                    cartItem.urlType = 1;
                    // PDF url : already a full URL
                    cartItem.pdfUrl = cartItem.pdfUrlWithHeader;
                } else {
                    // PDF url : built from the partial URL
                    cartItem.pdfUrl = FileUrlUtils.buildFileUrl(cartItem.pdfUrlWithHeader);
                    cartItem.urlType = 0;
                }
            }
        }

        // The listener runs only after the response has been changed in place, so it always sees
        // the derived fields.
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

    /**
     * orderInfo must hold at least two entries, order id then invoice id, or indexing throws. The
     * parent profile id always comes from the stored user id, not from the caller.
     */
    private static String buildUrl(String orderInfo[]) {
        String url = "basketcontroller/secure/getorderdetails?orderId=%s&invoiceId=%s&parentProfileId=%s";
        return String.format(Locale.getDefault(), url, orderInfo[0], orderInfo[1], AppPreferences.getInstance().getUserId());
    }
}
