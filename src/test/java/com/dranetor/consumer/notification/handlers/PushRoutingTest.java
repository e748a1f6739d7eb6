/*
 * Checks how push payloads are routed, without a service or screen. deliver repeats the receiver's
 * path: parse into PushNotificationItem, pick a handler by category, then call handle and process.
 * Intents from onSuccess and error codes from onFailure are recorded in the two lists. A payment
 * push is expected to become a DashboardActivity intent with payment extras, while other pushes
 * are dropped or fail.
 */
package com.dranetor.consumer.notification.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A push is routed by its category (as FcmPushReceiverService does) to a handler that builds
 * the DashboardActivity intent DashboardActivity routes on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    /**
     * Intents passed to onSuccess, in arrival order.
     */
    private final List<Intent> shown = new ArrayList<>();
    /**
     * Error codes passed to onFailure; a dropped push adds to neither list.
     */
    private final List<Integer> failures = new ArrayList<>();

    private void deliver(String json) {
        // the receiving path of FcmPushReceiverService.onMessageReceived
        PushNotificationItem item = new Gson().fromJson(json, PushNotificationItem.class);
        PushHandler handler = PushHandlerFactory.INSTANCE.create(item.getCategory());
        // A category with no handler means the push is ignored and nothing is recorded.
        if (handler == null) {
            return;
        }
        handler.setListener(new PushListener() {
            @Override public void onFailure(ResponseException e) { failures.add(e.getErrorCode()); }
            @Override public void onSuccess(Intent intent, List<? extends NotificationCompat.Action> list, Bitmap bitmap) { shown.add(intent); }
        });
        handler.handle(item);
        handler.process();
    }

    @Test
    public void paymentPushOpensOrderPaymentOnDashboard() {
        AppPreferences.getInstance().setUserId("77");
        AppPreferences.getInstance().setLoggedIn(true);

        // Member 77 is signed in and the push is for 77, so it produces one intent.
        deliver("{\"category\":7,\"subCategory\":1,\"profileId\":77,\"title\":\"Pay\","
                + "\"body\":{\"orderId\":\"O-9\",\"invoiceId\":\"I-9\",\"baseInvoiceId\":\"B-9\"}}");
        assertEquals(1, shown.size());
        Intent intent = shown.get(0);
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("INTENT_KEY_PAYMENT", false));
        assertEquals("O-9", intent.getStringExtra("INTENT_KEY_ORDER_ID"));
        // INTENT_KEY_INVOICE_ID carries the baseInvoiceId (B-9), not the invoiceId (I-9).
        assertEquals("B-9", intent.getStringExtra("INTENT_KEY_INVOICE_ID"));

        // another family member's push is dropped; an unknown payment sub category fails with 404
        deliver("{\"category\":7,\"subCategory\":1,\"profileId\":78,\"body\":{\"orderId\":\"O-8\"}}");
        deliver("{\"category\":7,\"subCategory\":4,\"profileId\":77,\"body\":{\"orderId\":\"O-7\"}}");
        // Of the two further pushes, the one for profile 78 produced nothing, and sub category 4
        // produced one 404 failure and no intent.
        assertEquals(1, shown.size());
        assertEquals(java.util.Collections.singletonList(404), failures);
    }

    @Test
    public void categoriesWithoutHandlerAreIgnored() {
        // GOAL_MANAGEMENT and SOCIAL map to no handler, which deliver treats as a push to ignore;
        // PAYMENT maps to OrderPaymentHandler.
        assertNull(PushHandlerFactory.INSTANCE.create(PushNotificationItem.GOAL_MANAGEMENT));
        assertNull(PushHandlerFactory.INSTANCE.create(PushNotificationItem.SOCIAL));
        assertTrue(PushHandlerFactory.INSTANCE.create(PushNotificationItem.PAYMENT) instanceof OrderPaymentHandler);
    }
}
