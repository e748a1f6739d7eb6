/*
 * Sends Firebase Analytics events for bookings and user actions, with parameter keys built by
 * toSnakeCaseKey. logBookingEvent logs one event per booked slot. For an order-placed event name
 * it then logs a total-value event and a standard purchase event. Without a basket request it logs
 * a single action event instead. isOrderPlacedEvent compares the event name with keys built by the
 * same key function, so only names in that key form count as order-placed. Any exception inside
 * the logging is caught and reported as an error event under the same name.
 */
package com.dranetor.consumer.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.DateUtils2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AnalyticsEventsKt {
    /**
     * Every parameter key in logBookingEvent goes through this method, so changing the key format
     * renames all logged parameters at once.
     */
    public static final String toEventKey(String text) {
        return toSnakeCaseKey(text);
    }

    private static final String toSnakeCaseKey(String text) {
        String tmp;
        String string = StringUtilsKt.joinWordsWith(text, "_");
        if (string == null) {
            tmp = null;
        } else {
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            tmp = string.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(tmp, "this as java.lang.String).toLowerCase(locale)");
        }
        String tmp2 = tmp;
        if (tmp2 == null) {
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            tmp2 = text.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(tmp2, "this as java.lang.String).toLowerCase(locale)");
        }
        return tmp2;
    }

    /**
     * Returns false for null. Otherwise it returns true only when the name matches the key of one
     * of the four phrases: pharmacy, product, diagnostic or doctor order placed. contentEquals
     * compares characters exactly, so any difference in case or separator gives false.
     */
    public static final boolean isOrderPlacedEvent(String eventName) {
        return (eventName != null && eventName.contentEquals(toSnakeCaseKey("Pharmacy Order Placed"))) || (eventName != null && eventName.contentEquals(toSnakeCaseKey("Product Order Placed"))) || (eventName != null && eventName.contentEquals(toSnakeCaseKey("Diagnostic Order Placed"))) || (eventName != null && eventName.contentEquals(toSnakeCaseKey("Doctor Order Placed")));
    }

    /**
     * analytics, eventName and action are checked before the try block. A null in any of them
     * therefore throws to the caller instead of producing an error event. labelName and value may
     * be null.
     */
    public static final void logBookingEvent(FirebaseAnalytics analytics, String eventName, String action, String labelName, BasketRequest value, Integer quantity) {
        Intrinsics.checkNotNullParameter(analytics, "<this>");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(action, "action");
        try {
            // unit stays null only when value is null. That selects the plain action event below,
            // so a basket request never also gets an action event.
            Unit unit = null;
            if (value != null) {
                if (value.slotBookingDetailsList != null) {
                    List<SlotBookingDetails> list = value.slotBookingDetailsList;
                    Iterator iterator = list.iterator();
                    // Logs one event per slot, each with a fresh parameter set. An empty list logs
                    // nothing here, but an order-placed name still gets the totals below.
                    while (true) {
                        if (iterator.hasNext()) {
                            Object element$iv = iterator.next();
                            SlotBookingDetails it = (SlotBookingDetails) element$iv;
                            ParametersBuilder bundle = new ParametersBuilder();
                            // Missing service, poc or patient details are sent as empty text or 0,
                            // so every slot event carries the same keys.
                            bundle.param(toEventKey("Service Name"), it.serviceName == null ? "" : it.serviceName);
                            String eventKey = toEventKey("Poc Id");
                            PocInfo pocDetails = it.pocDetails;
                            bundle.param(eventKey, pocDetails == null ? 0L : pocDetails.pocId);
                            String eventKey2 = toEventKey("Poc Name");
                            PocInfo pocDetails2 = it.pocDetails;
                            String pocName = pocDetails2 == null ? null : pocDetails2.pocName;
                            if (pocName == null) {
                                pocName = "";
                            }
                            bundle.param(eventKey2, pocName);
                            String eventKey3 = toEventKey("patient id");
                            Profile patientProfileDetails = it.patientProfileDetails;
                            String patientId = patientProfileDetails == null ? null : patientProfileDetails.profileId;
                            if (patientId == null) {
                                patientId = "";
                            }
                            bundle.param(eventKey3, patientId);
                            String eventKey4 = toEventKey("patient name");
                            Profile patientProfileDetails2 = it.patientProfileDetails;
                            String patientName = patientProfileDetails2 != null ? ProfileNameUtils.getDisplayName(patientProfileDetails2) : null;
                            if (patientName == null) {
                                patientName = "";
                            }
                            bundle.param(eventKey4, patientName);
                            // A bookingSubType of 0 is reported as "WALKIN"; any other value is
                            // reported as "Home".
                            bundle.param(toEventKey("Collection Type"), it.bookingSubType == 0 ? "WALKIN" : "Home");
                            String eventKey5 = toEventKey("Slot Date");
                            String formattedDate = DateUtils2.formatDate(it.slotDate, "dd MMM yyyy");
                            Intrinsics.checkNotNullExpressionValue(formattedDate, "getFormattedString(it.sl…_FORMAT_TYPE_dd_MMM_yyyy)");
                            bundle.param(eventKey5, formattedDate);
                            String eventKey6 = toEventKey("Slot Time");
                            String formattedDate2 = DateUtils2.formatDate(it.slotTime, "h:mm a");
                            Intrinsics.checkNotNullExpressionValue(formattedDate2, "getFormattedString(it.sl…DATE_TIME_FORMAT_TYPE_HH)");
                            bundle.param(eventKey6, formattedDate2);
                            // Each amount is sent as 0.0 when the slot has no payment.
                            String eventKey7 = toEventKey("Original Amount");
                            Payment payment = it.payment;
                            bundle.param(eventKey7, payment == null ? 0.0d : payment.originalAmount);
                            String eventKey8 = toEventKey("Package Discount");
                            Payment payment2 = it.payment;
                            bundle.param(eventKey8, payment2 == null ? 0.0d : payment2.packageDiscountAmount);
                            String eventKey9 = toEventKey("Other Discount");
                            Payment payment3 = it.payment;
                            bundle.param(eventKey9, payment3 == null ? 0.0d : payment3.otherDiscountAmount);
                            String eventKey10 = toEventKey("Final Amount");
                            Payment payment4 = it.payment;
                            bundle.param(eventKey10, payment4 == null ? 0.0d : payment4.finalAmount);
                            String eventKey11 = toEventKey("Payment Type");
                            Payment payment5 = it.payment;
                            // The payment type is "Cash" only for transactionType 2; any other
                            // type, and a missing payment, are reported as "Online".
                            bundle.param(eventKey11, payment5 != null && payment5.transactionType == 2 ? "Cash" : "Online");
                            analytics.logEvent(eventName, bundle.getBundle());
                        } else {
                            break;
                        }
                    }
                }
                // The total sums final amounts of slots and cart items; for example two slots of
                // 300.0 and one cart item of 150.0 give 750.0. A null slot list or cart item list
                // adds 0.0 to the total.
                if (isOrderPlacedEvent(eventName)) {
                    // cartPrice first holds the cart sum. After slotPrice is added to it, it holds
                    // the grand total sent as the value.
                    double cartPrice = 0.0;
                    List<SlotBookingDetails> slotBookingDetailsList = value.slotBookingDetailsList;
                    double slotPrice = 0.0;
                    if (slotBookingDetailsList != null) {
                        Iterator it$iv$iv = slotBookingDetailsList.iterator();
                        while (it$iv$iv.hasNext()) {
                            Object element$iv$iv = it$iv$iv.next();
                            SlotBookingDetails slot = (SlotBookingDetails) element$iv$iv;
                            Payment payment6 = slot.payment;
                            slotPrice += payment6 == null ? 0.0d : payment6.finalAmount;
                        }
                    }
                    List<CartItem> cartItemList = value.cartItemList;
                    if (cartItemList == null) {
                        cartPrice = 0.0;
                    } else {
                        double cartPrice2 = 0.0;
                        Iterator it$iv = cartItemList.iterator();
                        while (it$iv.hasNext()) {
                            Object element$iv = it$iv.next();
                            CartItem cartItem = (CartItem) element$iv;
                            Payment payment7 = cartItem.payment;
                            cartPrice2 += payment7 == null ? 0.0d : payment7.finalAmount;
                        }
                        cartPrice = cartPrice2;
                    }
                    cartPrice += slotPrice;
                    // The same total is sent twice with currency INR: once under the caller's
                    // event name and once as the standard Firebase purchase event.
                    ParametersBuilder bundle2 = new ParametersBuilder();
                    bundle2.param("value", cartPrice);
                    bundle2.param(FirebaseAnalytics.Param.CURRENCY, "INR");
                    analytics.logEvent(eventName, bundle2.getBundle());
                    ParametersBuilder bundle3 = new ParametersBuilder();
                    bundle3.param("value", cartPrice);
                    bundle3.param(FirebaseAnalytics.Param.CURRENCY, "INR");
                    analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle3.getBundle());
                }
                unit = Unit.INSTANCE;
            }
            // Without a basket request, log a plain action event instead.
            if (unit == null) {
                ParametersBuilder bundle4 = new ParametersBuilder();
                bundle4.param(toEventKey("Event Type"), action);
                String eventKey12 = toEventKey("Label Name");
                if (labelName == null) {
                    labelName = "";
                }
                bundle4.param(eventKey12, labelName);
                String eventKey13 = toEventKey("Action Time");
                // The action time is the device clock at logging time, formatted as hour, minute,
                // AM/PM, then day, month and year.
                String formattedDate3 = DateUtils2.formatDate(System.currentTimeMillis(), "hh:mm a, dd MMM yyyy");
                Intrinsics.checkNotNullExpressionValue(formattedDate3, "getFormattedString(Syste…TYPE_hh_mm_a_dd_MMM_yyyy)");
                bundle4.param(eventKey13, formattedDate3);
                analytics.logEvent(eventName, bundle4.getBundle());
            }
        } catch (Exception e) {
            ParametersBuilder bundle5 = new ParametersBuilder();
            String eventKey14 = toEventKey("ERROR");
            String message = e.getMessage();
            bundle5.param(eventKey14, message == null ? "firebase analytics error" : message);
            analytics.logEvent(eventName, bundle5.getBundle());
        }
    }
}
