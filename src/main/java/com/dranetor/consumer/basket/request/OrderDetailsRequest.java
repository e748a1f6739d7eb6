/*
 * Fetches one order's details through a query-string URL and fills in derived fields on the first
 * slot booking and the first cart item before the listener sees the response. buildUrl runs inside
 * the super(...) call and combines the caller's order id and invoice flag with the stored user id.
 * onSuccess changes the response in place: it attaches a gist list built from the whole list to
 * the first entry, resolves that entry's PDF link, and then forwards the same object. Errors go
 * straight to the listener.
 */
package com.dranetor.consumer.basket.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.network.basket.GistListBuilder;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.FileUrlUtils;
import com.dranetor.consumer.order.page.OrderDetailsFragment;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class OrderDetailsRequest extends BaseRequest<BasketRequest> {
    /**
     * Nullable; both callbacks skip notification when it is null.
     */
    private final Listener<BasketRequest> listener;

    public OrderDetailsRequest(
            String[] args, Listener<BasketRequest> listener) {
        super(
                buildUrl(args),
                1,
                0,
                new TypeToken<BasketRequest>() {}.getType(),
                OrderDetailsFragment.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Requires at least two args. args[0] fills orderId and args[1] fills allInvoices, and any
     * further entries are ignored; a shorter array throws ArrayIndexOutOfBoundsException. For
     * example, args {"42", "true"} with a stored user id of 7 gives
     * basketcontroller/secure/getorderdetails?orderId=42&allInvoices=true&parentProfileId=7.
     */
    private static String buildUrl(String[] args) {
        Intrinsics.checkNotNullParameter(args, "args");
        String format = "basketcontroller/secure/getorderdetails?orderId=%s&allInvoices=%s&parentProfileId=%s";
        Locale locale = Locale.getDefault();

        String orderDetailsUrl =
                String.format(
                        locale,
                        format,
                        Arrays.copyOf(
                                new Object[]{args[0], args[1], AppPreferences.getInstance().getUserId()}, 3));
        Intrinsics.checkNotNullExpressionValue(orderDetailsUrl, "format(locale, format, *args)");
        return orderDetailsUrl;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only the first entry of each list carries the summary lists and the resolved PDF url
        List<SlotBookingDetails> slotBookingDetailsList = response.slotBookingDetailsList;
        if (slotBookingDetailsList != null) {
            // firstOrNull returns null for an empty list, so an empty slot list skips all
            // enrichment and the slots are forwarded unchanged.
            SlotBookingDetails details = CollectionsKt.firstOrNull(slotBookingDetailsList);
            if (details != null) {
                details.gistServiceList = GistListBuilder.buildSlotServiceGist(slotBookingDetailsList);
                // An http link is kept as it is and marked with urlType 1; anything else goes
                // through FileUrlUtils.buildFileUrl and is marked with urlType 0.
                if (FileUrlUtils.isHttpUrl(details.pdfUrlWithHeader)) {
                    details.urlType = 1;
                    details.pdfUrl = details.pdfUrlWithHeader;
                } else {
                    details.pdfUrl = FileUrlUtils.buildFileUrl(details.pdfUrlWithHeader);
                    details.urlType = 0;
                }
            }
        }

        List<CartItem> cartItemList = response.cartItemList;
        if (cartItemList != null) {
            CartItem item = CollectionsKt.firstOrNull(cartItemList);
            if (item != null) {
                int cartItemType = item.cartItemType;
                // Dispatch uses only the first item's type. Types 2 and 4 build a service gist, 3
                // and 5 a pharmacy gist, and 6 a product gist. Any other type gets no gist but
                // still has its PDF link resolved below. Each gist is built from the whole list
                // and stored on that first item.
                if (cartItemType != 2) {
                    if (cartItemType != 3) {
                        if (cartItemType == 4) {
                            item.gistServiceList = GistListBuilder.buildCartServiceGist(cartItemList);
                        } else if (cartItemType != 5) {
                            if (cartItemType == 6) {
                                item.gistProductList = GistListBuilder.buildProductGist(cartItemList);
                            }
                        } else {
                            // Reached only when the type is 5, so the flag passed is true.
                            item.gistPharmacyList = GistListBuilder.buildPharmacyGist(cartItemList, cartItemType == 5);
                        }
                    } else {
                        // Reached only for type 3, so the same call gets false here.
                        item.gistPharmacyList = GistListBuilder.buildPharmacyGist(cartItemList, cartItemType == 5);
                    }
                } else {
                    item.gistServiceList = GistListBuilder.buildCartServiceGist(cartItemList);
                }

                // Same http-versus-file resolution as for the slot booking above, applied whatever
                // the item type.
                if (FileUrlUtils.isHttpUrl(item.pdfUrlWithHeader)) {
                    item.urlType = 1;
                    item.pdfUrl = item.pdfUrlWithHeader;
                } else {
                    item.pdfUrl = FileUrlUtils.buildFileUrl(item.pdfUrlWithHeader);
                    item.urlType = 0;
                }
            }
        }

        // The listener receives the response object that was just modified, not a copy.
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
