/*
 * Runs a Paytm checkout end to end under Robolectric and records what the payment reports. The
 * factory builds the PaymentMode for the PAYTM code, and startPayment launches the gateway
 * activity for a result. That activity is then built from the launched intent and finishes, and
 * its result code and intent are fed back through onPaymentResult. The recorder turns each
 * callback into a string in events, so the order of callbacks can be asserted.
 */
package com.dranetor.consumer.paymentgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.PaymentGatewayParameters;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.paytm.PaytmGatewayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Checkout through the Paytm gateway ends unpaid (cancelled) and the app reports a failed payment. */
@RunWith(RobolectricTestRunner.class)
public class PaytmPaymentTest {
    /**
     * Callbacks in arrival order. Each test compares the whole list, so an extra or missing
     * callback fails it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Error callbacks keep the message or the error code, so the tests can tell a cancelled
     * payment from one that never started.
     */
    private PaymentMode.PaymentListener recorder() {
        return new PaymentMode.PaymentListener() {
            @Override public void onPaymentFailed(ResponseException e) { events.add("failed: " + e.getMessage()); }
            @Override public void onPaymentInitFailed(ResponseException e) { events.add("init failed " + e.getErrorCode()); }
            @Override public void onPaymentStarted() { events.add("started"); }
            @Override public void successPayment(String response) { events.add("paid"); }
        };
    }

    @Test
    public void paytmCheckoutEndsCancelledAndIsReportedAsFailed() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentMode payment = new PaymentGatewayFactory().createPayment(checkout,
                PaymentGatewayFactory.PaymentType.PAYTM.getCode());
        payment.setListener(recorder());

        BasketRequest request = new BasketRequest();
        PaymentGatewayParameters params = new PaymentGatewayParameters();
        params.merchantId = "MID1";
        params.orderId = "ORD-1";
        params.profileId = "77";
        params.channelId = "WAP";
        params.amount = "499.00";
        params.webSite = "APPSTAGING";
        params.surl = "https://example.invalid/callback";
        params.hash = "h";
        params.industryTypeId = "Retail";
        params.email = "a@b.c";
        params.mobile = "9999999999";
        request.paymentGatewayParameters = params;
        payment.startPayment(request);

        // The gateway is launched for a result on the checkout activity with request code 100, and
        // that same code is handed back to onPaymentResult below.
        ShadowActivity.IntentForResult launched = shadowOf(checkout).getNextStartedActivityForResult();
        assertNotNull(launched);
        assertEquals(100, launched.requestCode);

        // The gateway screen runs the transaction; the billing stand-in answers unpaid (cancelled).
        PaytmGatewayActivity gateway = Robolectric.buildActivity(PaytmGatewayActivity.class, launched.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertTrue(gateway.isFinishing());
        // RESULT_CANCELED from the gateway becomes onPaymentFailed with "Payment has been
        // cancelled". It follows the started event recorded during startPayment.
        int resultCode = shadowOf(gateway).getResultCode();
        Intent result = shadowOf(gateway).getResultIntent();
        assertEquals(Activity.RESULT_CANCELED, resultCode);

        payment.onPaymentResult(launched.requestCode, resultCode, result);
        assertEquals(java.util.Arrays.asList("started", "failed: Payment has been cancelled"), events);
    }

    @Test
    public void missingGatewayParametersFailToStart() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentMode payment = new PaytmPayment(checkout);
        payment.setListener(recorder());
        // A BasketRequest with no gateway parameters fails before anything starts. Only
        // onPaymentInitFailed is called, with code 404, and no started event is recorded.
        payment.startPayment(new BasketRequest());
        assertEquals(java.util.Collections.singletonList("init failed 404"), events);
    }
}
