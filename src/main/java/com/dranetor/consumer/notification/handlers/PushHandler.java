/*
 * Base for push-notification handlers: a subclass stores the incoming item in handle and then does
 * its work in process, reporting an intent or a failure to the PushListener given to setListener.
 * It offers shared helpers. One checks a push's profile against the logged-in user. One loads
 * images on the app's secondary Volley queue, with results arriving in onBitmap or onError. One
 * fetches the order's basket, with its slot bookings arriving one by one in onSlotBooked. All
 * handlers share a single static lock for work that must not overlap.
 */
package com.dranetor.consumer.notification.handlers;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.order.request.OrderApi;
import com.dranetor.consumer.orderhistory.model.OrderSnippetResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;

import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PushHandler {
    public static final Companion Companion = new Companion(null);

    /**
     * Null until setListener runs, so every use must check it first.
     */
    private PushListener listener;
    /**
     * One object for the whole class, so every handler instance and subclass synchronizes on the
     * same monitor.
     */
    private static final Object lock = new Object();
    protected PushNotificationItem pushNotificationItem;

    public static final Object getLock() {
        return lock;
    }

    /**
     * Called from the image request's success lambda and forwards the bitmap to the onBitmap hook.
     */
    private static final void onBitmapLoaded(PushHandler handler, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(handler, "this$0");
        handler.onBitmap(bitmap);
    }

    private static final void onImageError(PushHandler handler, VolleyError error) {
        Intrinsics.checkNotNullParameter(handler, "this$0");
        handler.onError();
    }

    public final void setListener(PushListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    protected final PushListener getListener() {
        return listener;
    }

    /**
     * Expects handle to have stored the item already.
     */
    public abstract void process();

    public abstract void handle(PushNotificationItem pushNotificationItem);

    /**
     * These hooks do nothing by default. A subclass overrides the ones that match the helpers it
     * uses.
     */
    protected void onSlotBooked(SlotBookingDetails slotBookingDetails) {
        Intrinsics.checkNotNullParameter(slotBookingDetails, "slotBookingDetails");
    }

    protected void onBitmap(Bitmap bitmap) {
    }

    protected void onError() {
    }

    protected final PushNotificationItem getPushItem() {
        PushNotificationItem pushNotificationItem = this.pushNotificationItem;
        if (pushNotificationItem != null) {
            return pushNotificationItem;
        }
        // Reached when getPushItem is called before handle or setPushNotificationItem has stored
        // an item.
        Intrinsics.throwUninitializedPropertyAccessException("mPushNotificationItem");
        throw null;
    }

    protected final void setPushNotificationItem(PushNotificationItem pushNotificationItem) {
        Intrinsics.checkNotNullParameter(pushNotificationItem, "<set-?>");
        this.pushNotificationItem = pushNotificationItem;
    }

    protected final void loadImage(String requestUrl) {
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        final PushHandler pushHandler = this;
        // Width and height limits of 0 tell Volley not to scale the decoded bitmap down, and the
        // null decode config leaves the decoder's default.
        ImageRequest imageRequest = new ImageRequest(requestUrl,
                bitmap -> onBitmapLoaded(pushHandler, bitmap), 0, 0, ImageView.ScaleType.FIT_CENTER, null,
                error -> onImageError(pushHandler, error));
        HSApplication.getInstance().getSecondaryRequestQueue().add(imageRequest);
    }

    protected final boolean isCurrentProfile(Long profileId) {
        // Returns true only when a user is logged in, profileId is non-null and profileId equals
        // the stored user id parsed as a long. In every other case it returns false.
        if (AppPreferences.getInstance().isLoggedIn()) {
            long userId = NumberUtils.parseLong(AppPreferences.getInstance().getUserId());
            if (profileId != null && profileId.longValue() == userId) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    protected final void fetchSlotBookings() {
        // Exceptions thrown while parsing the body or starting the fetch are caught here, and in
        // that case no listener method is called.
        try {
            Gson gson = new Gson();
            JsonElement body = getPushItem().getBody();
            OrderSnippetResponse snippetResponse = gson.fromJson(body, OrderSnippetResponse.class);
            new OrderApi().fetchBasket(snippetResponse.getOrderId(), snippetResponse.getInvoiceId(), new OrderApi.CartCallback() {
                @Override
                public void onSuccess(BasketRequest response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // A null list means no hook calls. Otherwise each booking reaches onSlotBooked
                    // in list order.
                    if (response.slotBookingDetailsList != null) {
                        PushHandler pushHandler = PushHandler.this;
                        for (SlotBookingDetails it : response.slotBookingDetailsList) {
                            Intrinsics.checkNotNullExpressionValue(it, "slotBookingDetails");
                            pushHandler.onSlotBooked(it);
                        }
                    }
                }

                @Override
                public void onError(ResponseException error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    PushListener listener = PushHandler.this.getListener();
                    if (listener != null) {
                        // Every fetch error is reported as a 404 failure, whatever the original
                        // error was.
                        listener.onFailure(new ResponseException(404));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Exposes the static lock through an instance, which is how subclasses reach it as
     * PushHandler.Companion.getLock().
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final Object getLock() {
            return PushHandler.getLock();
        }
    }
}
