/*
 * Relays the status response from the delivery update request issued by OrderApi.updateCreditMemo
 * to an optional OrderApi.InvoiceCallback, passing success and error through unchanged.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class InvoiceListener implements BaseRequest.Listener<ResponseStatus> {

        final OrderApi.InvoiceCallback callback;

InvoiceListener( OrderApi.InvoiceCallback callback) {
        this.callback = callback;
        }

@Override
public void onSuccess( ResponseStatus response) {
                // With no callback the status is ignored.
                OrderApi.InvoiceCallback invoiceCallback = this.callback;
                if (invoiceCallback == null) {}
                else
                        invoiceCallback.onSuccess(response);

        }

@Override
public void onError( ResponseException error) {
                // Errors reach onError only when a callback was supplied.
                OrderApi.InvoiceCallback invoiceCallback = this.callback;
                if (invoiceCallback != null)
                                invoiceCallback.onError(error);

        }
}
