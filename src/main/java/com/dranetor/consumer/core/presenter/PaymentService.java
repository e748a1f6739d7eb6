/*
 * Sends a payment update body as either a Paytm or a Razorpay update request. The response goes to
 * an optional PaymentListener through PaytmCallback or RazorpayCallback, which share that listener
 * interface.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.paytm.request.PaytmUpdateRequest;
import com.dranetor.consumer.razorpay.api.RazorpayUpdateRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentService extends BaseService {
  /**
   * Default-argument bridge: bit 1 of mask (value 2) marks the listener as omitted, so it becomes
   * null and the callback drops the outcome.
   */
  public static /* synthetic */ void requestPaytm$default(PaymentService service, String body, PaymentService.PaymentListener listener, int mask, Object marker) {
     if ((mask & 2) != 0) {
        listener = null;
     }

     service.requestPaytm(body, listener);
  }

  /**
   * Same defaulting as requestPaytm$default: mask bit 2 makes the listener null.
   */
  public static /* synthetic */ void requestRazorpay$default(PaymentService service, String body, PaymentService.PaymentListener listener, int mask, Object marker) {
     if ((mask & 2) != 0) {
        listener = null;
     }

     service.requestRazorpay(body, listener);
  }

  public final void requestPaytm(String body, PaymentService.PaymentListener listener) {
     Intrinsics.checkNotNullParameter(body, "body");
     (new PaytmUpdateRequest(body, new PaytmCallback(listener))).addToRequestQueue();
  }

  public final void requestRazorpay(String body, PaymentService.PaymentListener listener) {
     Intrinsics.checkNotNullParameter(body, "body");
     (new RazorpayUpdateRequest(body, new RazorpayCallback(listener))).addToRequestQueue();
  }

  public interface PaymentListener {
     void onError(Exception error);

     void onSuccess(ResponseStatus response);
  }
}
