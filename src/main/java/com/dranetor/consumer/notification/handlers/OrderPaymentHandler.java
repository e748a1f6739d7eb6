/*
 * Turns an order-payment push into an Intent for DashboardActivity that carries a payment flag,
 * the order id and the base invoice id. handle must be called first to store the item. process
 * then builds the intent only when the push targets the logged-in user, and reports either the
 * intent or a 404 failure to the listener.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.orderhistory.model.OrderSnippetResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.Intrinsics;

public final class OrderPaymentHandler extends PushHandler {
    private final void showPaymentIntent() {
        // Synchronizing on the lock shared by every PushHandler makes intent building run one at a
        // time across all handler instances.
        synchronized (PushHandler.Companion.getLock()) {
            Gson gson = new Gson();
            JsonElement body = getPushItem().getBody();
            OrderSnippetResponse snippetResponse = gson.fromJson(body, OrderSnippetResponse.class);
            String orderId = snippetResponse.getOrderId();
            String invoiceId = snippetResponse.getBaseInvoiceId();
            String paymentKey = "";
            String orderIdKey = "";
            String orderInvoiceId = "";
            // Only subcategories 0 and 1 set the extra keys. For any other value, such as 2, the
            // keys stay empty and the branch below reports a 404 failure.
            switch (getPushItem().getSubCategory()) {
                case 0:
                case 1:
                    paymentKey = "INTENT_KEY_PAYMENT";
                    orderIdKey = "INTENT_KEY_ORDER_ID";
                    orderInvoiceId = "INTENT_KEY_INVOICE_ID";
                    break;
            }
            if (TextUtils.isEmpty(paymentKey)) {
                PushListener listener = getListener();
                if (listener != null) {
                    listener.onFailure(new ResponseException(404));
                }
            } else {
                Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
                intent.putExtra(paymentKey, true);
                intent.putExtra(orderIdKey, orderId);
                intent.putExtra(orderInvoiceId, invoiceId);
                PushListener listener = getListener();
                if (listener != null) {
                    // Mask 6 sets bits 2 and 4, so the action list and the bitmap go out as null
                    // and only the intent is passed.
                    PushListener.IntentLauncher.onSuccess$default(listener, intent, null, null, 6, null);
                }
            }
        }
    }

    @Override
    public void process() {
        // A push for another profile, or one that arrives while nobody is logged in, is ignored
        // without any listener call.
        if (isCurrentProfile(getPushItem().getProfileId())) {
            showPaymentIntent();
        }
    }

    @Override
    public void handle(PushNotificationItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        setPushNotificationItem(item);
    }
}
