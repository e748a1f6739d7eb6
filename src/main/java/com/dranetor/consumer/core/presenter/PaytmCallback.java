/*
 * Forwards the outcome of a Paytm update request to a PaymentService.PaymentListener. Errors go to
 * onError and the response status to onSuccess, and nothing happens when the listener is null.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PaytmCallback implements BaseRequest.Listener<ResponseStatus> {
  private final PaymentService.PaymentListener listener;

  PaytmCallback(PaymentService.PaymentListener listener) {
     this.listener = listener;
  }

  @Override
  public void onError(ResponseException exception) {
     // A null argument fails this check before anything is forwarded. The ResponseException is
     // passed on as a plain Exception.
     Intrinsics.checkNotNullParameter(exception, "exception");
     PaymentService.PaymentListener paymentListener = this.listener;
     if (paymentListener != null) {
        paymentListener.onError(exception);
     }

  }

  @Override
  public void onSuccess(ResponseStatus response) {
     Intrinsics.checkNotNullParameter(response, "response");
     PaymentService.PaymentListener paymentListener = this.listener;
     if (paymentListener != null) {
        paymentListener.onSuccess(response);
     }

  }
}
