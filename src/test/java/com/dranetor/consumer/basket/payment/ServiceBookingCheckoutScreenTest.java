/*
 * Tests the service-booking overview and its checkout with a logged-in user whose dashboard data
 * holds one profile. openOverview shows ServiceBookingOverviewFragment and answers, in order, the
 * profile, booked-packages and basket-pricing requests. confirm ticks the terms, proceeds,
 * confirms the dialog and returns the order request. The gateway helpers answer that order with a
 * gateway code, run the gateway activity started for a result, and hand its result back as Android
 * would. Tests cover Paytm and Razorpay cancel-then-pay, a zero amount that skips the gateway, and
 * upload callbacks reaching the overview only while it shows.
 */
package com.dranetor.consumer.basket.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.paytm.PaytmGatewayActivity;
import com.dranetor.consumer.razorpay.RazorPayGatewayActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConfirmDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paytm.pgsdk.PaytmPGService;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The booking overview checks the basket, then confirm-and-pay submits it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBookingCheckoutScreenTest {
    /**
     * Both fields are set in logIn before each test and shared by every helper.
     */
    private RequestQueue queue;
    private DashboardActivity activity;

    @Before
    public void logIn() throws Exception {
        // The queue is taken before the dashboard opens, so requests sent while it starts are in
        // the queue the tests read.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        // One profile, 101, which the booking's patientProfileId and parentProfileId refer to.
        AppPreferences.getInstance().setDashboardData(new Gson().fromJson(
                "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0}]",
                new TypeToken<List<ProfileHealthScoreResponse>>() {}.getType()));
        activity = DashboardScreens.openDashboard();
    }

    /**
     * The reply to the full-profile request for patient 101.
     */
    private static final String PROFILE = "{\"statusCode\":200,\"profileId\":\"101\",\"fName\":\"Asha\","
            + "\"gender\":\"Female\",\"dob\":631152000000}";

    /**
     * netPrice sets both original and final amount, in the booking and in the basket reply;
     * openOverview(0) leaves nothing to pay.
     */
    private ServiceBookingOverviewFragment openOverview(int netPrice) {
        String booking = "{\"bookingType\":5,\"bookingSubType\":0,\"slotDate\":1700000000000,"
                + "\"slotTime\":1700000000000,\"bookingPocId\":5,\"parentProfileId\":101,\"patientProfileId\":\"101\","
                + "\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}],"
                + "\"payment\":{\"originalAmount\":" + netPrice + ",\"finalAmount\":" + netPrice + "}}";
        List<SlotBookingDetails> bookings = new Gson().fromJson("[" + booking + "]",
                new TypeToken<List<SlotBookingDetails>>() {}.getType());
        DashboardScreens.container(activity).replaceScreen(R.id.rlayout_container,
                ServiceBookingOverviewFragment.Factory.newInstance("101", bookings, null));
        Fragment overview = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(overview), overview instanceof ServiceBookingOverviewFragment);
        // Requests are answered in the order the screen sends them: profile, then booked packages
        // with an empty object, then the basket.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), PROFILE);
        // The patient's discounts load next, then the server prices the basket.
        DashboardScreens.answer(DashboardScreens.pending(queue, "BookedPackagesRequest"), "{}");
        Request<?> basket = DashboardScreens.pending(queue, "CalculateBasketRequest");
        // The basket request body must name service 1201 from the booking.
        assertTrue(new String(bodyOf(basket)), new String(bodyOf(basket)).contains("1201"));
        DashboardScreens.answer(basket, "{\"statusCode\":200,\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,"
                + "\"bookingSubType\":0,\"patientProfileId\":\"101\",\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}],"
                + "\"payment\":{\"originalAmount\":" + netPrice + ",\"finalAmount\":" + netPrice + "}}]}");
        return (ServiceBookingOverviewFragment) overview;
    }

    /** Agrees to the terms, proceeds and confirms the disclaimer; returns the submitted order request. */
    private Request<?> confirm(ServiceBookingOverviewFragment overview) {
        ((CheckBox) overview.requireView().findViewById(R.id.checkbox_agree)).setChecked(true);
        overview.requireView().findViewById(R.id.button_proceed_checkout).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is a child fragment of the overview, tagged "dialog".
        Fragment dialog = overview.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(dialog), dialog instanceof ConfirmDialogFragment);
        // Shown as a dialog, its views live in the dialog window; otherwise they are in the
        // fragment's own view, so both cases are handled.
        View confirm = ((DialogFragment) dialog).getDialog() != null
                ? ((DialogFragment) dialog).getDialog().findViewById(R.id.button_confirm)
                : dialog.requireView().findViewById(R.id.button_confirm);
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // The confirmed order goes out as PaymentProviderRequest, which callers answer with
        // placed.
        return DashboardScreens.pending(queue, "PaymentProviderRequest");
    }

    /** The activities started so far (the dashboard also asks for permissions). */
    private List<String> startedScreens() {
        List<String> names = new java.util.ArrayList<>();
        // Each getNextStartedActivity call removes one started intent, so this drains the list.
        // Intents without an explicit component are skipped.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) names.add(started.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Volley's getBody declares AuthFailureError; rethrowing it as AssertionError spares callers a
     * throws clause.
     */
    private static byte[] bodyOf(Request<?> request) {
        try {
            return request.getBody();
        } catch (com.android.volley.AuthFailureError e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The gateway code goes into payUParameters.paymentGateway. The tests pass 2 and then expect
     * PaytmGatewayActivity, and pass 3 and expect RazorPayGatewayActivity. The amount "400.00"
     * matches openOverview(400).
     */
    private static String placed(int gateway) {
        return "{\"statusCode\":200,\"orderId\":\"O-9\",\"payUParameters\":{\"paymentGateway\":" + gateway
                + ",\"merchantId\":\"rzp_test_k1\",\"orderId\":\"O-9\",\"hash\":\"order_9\",\"amount\":\"400.00\","
                + "\"mobile\":\"9876543210\"},\"slotBookingDetailsList\":[{\"statusCode\":200,"
                + "\"orderId\":\"O-9\",\"baseInvoiceId\":\"B-9\",\"bookingType\":5,\"serviceList\":[{\"serviceId\":1201,"
                + "\"serviceName\":\"Lipid profile\"}]}]}";
    }

    /** The gateway screen that the app started for a result, with its request. */
    private ShadowActivity.IntentForResult gatewayStarted(Class<? extends Activity> gateway) {
        // Consumes started-for-result intents until one names the gateway class. Earlier ones are
        // dropped, and running out fails the test.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(gateway.getName())) {
                return started;
            }
        }
        throw new AssertionError("no " + gateway.getSimpleName() + " started");
    }

    /** Hands the gateway screen's result back to the activity that started it, as Android does when it closes. */
    private void returnResult(ShadowActivity.IntentForResult started, Activity gateway) {
        // The gateway must have finished itself; its result code and data reach the dashboard's
        // onActivityResult through receiveResult, matched by the original intent.
        assertTrue(gateway.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Proceeds to Paytm (the stand-in gateway, which answers with the test's response or else cancelled). */
    private void payWithPaytm(ServiceBookingOverviewFragment overview) {
        DashboardScreens.answer(confirm(overview), placed(2));
        ShadowActivity.IntentForResult started = gatewayStarted(PaytmGatewayActivity.class);
        // Paytm is started with request code 100; Razorpay below uses 200.
        assertEquals(100, started.requestCode);
        // The gateway is built from the started intent, so it sees the extras the app put there.
        Activity gateway = Robolectric.buildActivity(PaytmGatewayActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        returnResult(started, gateway);
    }

    /** Proceeds to Razorpay, whose checkout screen ends with this result. */
    private void payWithRazorpay(ServiceBookingOverviewFragment overview, int checkoutResult, Intent checkoutData) {
        DashboardScreens.answer(confirm(overview), placed(3));
        ShadowActivity.IntentForResult started = gatewayStarted(RazorPayGatewayActivity.class);
        assertEquals(200, started.requestCode);
        Activity gateway = Robolectric.buildActivity(RazorPayGatewayActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // RazorPayGatewayActivity itself starts com.razorpay.CheckoutActivity for a result. The
        // test returns checkoutResult and checkoutData to it directly.
        ShadowActivity.IntentForResult checkout = shadowOf(gateway).getNextStartedActivityForResult();
        assertEquals("com.razorpay.CheckoutActivity", checkout.intent.getComponent().getClassName());
        shadowOf(gateway).receiveResult(checkout.intent, checkoutResult, checkoutData);
        ShadowLooper.idleMainLooper();
        returnResult(started, gateway);
    }

    /** The upload manager reports a finished upload to the service's listeners; the overview refreshes its discounts. */
    private int refreshesWhenUploadFinishes(java.util.Set<com.dranetor.consumer.service.UploadService.UploadListener> listeners,
                                            com.dranetor.consumer.reports.model.UploadInfo done) {
        // Clearing the queue first makes the count cover only requests caused by these callbacks.
        // Every listener hears the success, and the BookedPackagesRequest count shows whether the
        // overview reacted.
        queue.cancelAll(r -> true);
        for (com.dranetor.consumer.service.UploadService.UploadListener listener : listeners) listener.onUploadSucceeded(done);
        ShadowLooper.idleMainLooper();
        return DashboardScreens.count(queue, "BookedPackagesRequest");
    }

    /** A finished upload refreshes the overview only while it shows: not after the user has left it, again once back. */
    @Test
    @SuppressWarnings("unchecked")
    public void uploadUpdatesReachTheOverviewOnlyWhileItShows() throws Exception {
        // listeners is a private field of UploadService, read by reflection from the
        // PrescriptionUploadService instance.
        java.lang.reflect.Field field = com.dranetor.consumer.service.UploadService.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.Set<com.dranetor.consumer.service.UploadService.UploadListener> listeners =
                (java.util.Set<com.dranetor.consumer.service.UploadService.UploadListener>)
                        field.get(com.dranetor.consumer.service.PrescriptionUploadService.getInstance());
        listeners.clear(); // as in a new process
        com.dranetor.consumer.reports.model.UploadInfo done = new com.dranetor.consumer.reports.model.UploadInfo();
        // The path only fills the finished upload's record.
        done.localFilePath = "/storage/emulated/0/rx.jpg";
        ServiceBookingOverviewFragment overview = openOverview(400);
        // Tapping the privacy-policy text replaces the overview with another screen, so the
        // overview no longer shows.
        overview.requireView().findViewById(R.id.textview_agree_privacy_poclicy).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DashboardScreens.screen(activity) == overview);
        // While the overview is hidden, a finished upload sends no refresh.
        assertEquals(0, refreshesWhenUploadFinishes(listeners, done));

        // Back returns to the same overview instance, after which one finished upload gives
        // exactly one refresh request.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(DashboardScreens.screen(activity) == overview);
        assertEquals(1, refreshesWhenUploadFinishes(listeners, done));
        activity.onBackPressed(); // and leaves it again
        ShadowLooper.idleMainLooper();
    }

    /** Paytm: a cancelled payment leaves the overview with the cancel message; a paid one opens the confirmation. */
    @Test
    public void paytmCancelledThenPaid() {
        ServiceBookingOverviewFragment overview = openOverview(400);
        // The shown total comes from netPrice, 400 here.
        String total = ((TextView) overview.requireView().findViewById(R.id.textview_package_service_total_amount)).getText().toString();
        assertTrue(total, total.contains("400"));
        payWithPaytm(overview);
        // With no test response set, the payment reports a cancel: the msg_payment_cancel toast
        // shows and the overview stays.
        assertEquals(activity.getString(R.string.msg_payment_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(DashboardScreens.screen(activity) instanceof ServiceBookingOverviewFragment);

        Bundle paid = new Bundle();
        // TXN_SUCCESS with ORDERID O-9, the orderId in placed, is what the second attempt answers
        // with.
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("ORDERID", "O-9");
        PaytmPGService.setTestResponse(paid);
        payWithPaytm(overview);
        Fragment done = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(done), done instanceof BookingConfirmationFragment);
    }

    /** Razorpay: its checkout screen closing cancelled shows the cancel message; a paid checkout opens the confirmation. */
    @Test
    public void razorpayCancelledThenPaid() {
        ServiceBookingOverviewFragment overview = openOverview(400);
        // A cancelled checkout with no data must end as a cancel on the overview.
        payWithRazorpay(overview, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.msg_payment_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(DashboardScreens.screen(activity) instanceof ServiceBookingOverviewFragment);

        // The checkout's own success code (1) and payment id.
        payWithRazorpay(overview, 1, new Intent().putExtra("RESULT", "{\"razorpay_payment_id\":\"pay_29\"}"));
        Fragment done = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(done), done instanceof BookingConfirmationFragment);
    }

    /** Nothing to pay: the booking is submitted as paid and the confirmation screen follows. */
    @Test
    public void nothingDueGoesStraightToConfirmation() {
        // A zero amount still places the order, answered naming Paytm. The confirmation must
        // follow with no Paytm activity started.
        ServiceBookingOverviewFragment overview = openOverview(0);
        DashboardScreens.answer(confirm(overview), placed(2));
        Fragment done = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(done), done instanceof BookingConfirmationFragment);
        assertFalse(startedScreens().contains(PaytmGatewayActivity.class.getName()));
    }
}
