/*
 * Starts three server lookups and reports each result to a listener supplied by the caller. The
 * lookups are the contact number for calling a doctor, the tracking record of a diagnostic order
 * by invoice id, and the delivery record of a pharmacy order by order id. Each public method
 * builds the matching request with a small callback adapter and queues it. When the request
 * completes, the adapter forwards the result or the error to the listener, and drops it if the
 * listener is null. A null lookup id never reaches the queue and is reported to the listener at
 * once as a 404 ResponseException.
 */
package com.dranetor.consumer.deliverytrack;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.trackrequest.CallRequest;
import com.dranetor.consumer.trackrequest.DiagnosticTrackRequest;
import com.dranetor.consumer.trackrequest.ProductTrackRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.tracker.model.CallData;
import com.dranetor.consumer.tracker.model.CallResponse;
import com.dranetor.consumer.tracker.model.DiagnosticDeliveryAdviceTrack;
import com.dranetor.consumer.tracker.model.ProductDeliveryTrack;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TrackingRepository extends BaseService {
   /**
    * Builds a two-element parameter array, profile id then doctor id, in the order CallRequest
    * reads it by index.
    */
   public final void callDoctor(String doctorId, CallListener listener) {
      String[] params = new String[2];
      String profileId = AppPreferences.getInstance().getUserId();
      // Throws if preferences hold no user id, so no call request is made without a profile.
      Intrinsics.checkNotNullExpressionValue(profileId, "getInstance().profileID");
      params[0] = profileId;
      // A null doctor id becomes empty, so the URL carries "doctorId=" instead of the text "null"
      // that String.format would insert.
      if (doctorId == null) {
         doctorId = "";
      }

      params[1] = doctorId;
      (new CallRequest(params, new CallCallback(listener))).addToRequestQueue();
   }

   public final void fetchDiagnosticDelivery(String invoiceId, DiagnosticTrackListener listener) {
      // result stays null only when no request was queued; that triggers the immediate 404 below,
      // delivered on the caller's thread before this method returns.
      Unit result;
      if(invoiceId == null) {
         result = null;
      } else {
         (new DiagnosticTrackRequest(invoiceId, new DiagnosticTrackCallback(listener))).addToRequestQueue();
         result = Unit.INSTANCE;
      }

      // no id to look up: report as not found
      if(result == null && listener != null) {
         listener.onTrackError(new ResponseException(404));
      }

   }

   /**
    * Same flow as the diagnostic lookup, but errors reach the listener through onError rather than
    * onTrackError.
    */
   public final void fetchProductDelivery(String orderId, ProductTrackListener listener) {
      Unit result;
      if(orderId == null) {
         result = null;
      } else {
         (new ProductTrackRequest(orderId, new ProductTrackCallback(listener))).addToRequestQueue();
         result = Unit.INSTANCE;
      }

      // no id to look up: report as not found
      if(result == null && listener != null) {
         listener.onError(new ResponseException(404));
      }

   }

   public interface CallListener {
      /**
       * Receives the contact number, which is null when the response carries no data.
       */
      void onContactNumber(String contactNo);

      void onError(Exception exception);
   }

   public interface DiagnosticTrackListener {
      void onSuccess(DiagnosticDeliveryAdviceTrack track);

      void onTrackError(Exception exception);
   }

   public interface ProductTrackListener {
      void onError(Exception exception);

      void onSuccess(ProductDeliveryTrack track);
   }

   /**
    * Adapts the request-level listener to CallListener, unwrapping the contact number from the
    * response.
    */
   static final class CallCallback implements BaseRequest.Listener<CallResponse> {
      final CallListener listener;

      CallCallback(CallListener listener) {
         this.listener = listener;
      }

      @Override
      public void onError(ResponseException exception) {
         Intrinsics.checkNotNullParameter(exception, "exception");
         if(this.listener != null) {
            this.listener.onError(exception);
         }

      }

      @Override
      public void onSuccess(CallResponse response) {
         Intrinsics.checkNotNullParameter(response, "response");
         if(this.listener != null) {
            CallListener callListener = this.listener;
            CallData data = response.getData();
            String contactNo;
            // A response without data still reports success, with a null number.
            if(data == null) {
               contactNo = null;
            } else {
               contactNo = data.getContactNo();
            }

            callListener.onContactNumber(contactNo);
         }

      }
   }

   /**
    * Renames the error path, so request errors arrive at the listener's onTrackError.
    */
   static final class DiagnosticTrackCallback implements BaseRequest.Listener<DiagnosticDeliveryAdviceTrack> {
      final DiagnosticTrackListener listener;

      DiagnosticTrackCallback(DiagnosticTrackListener listener) {
         this.listener = listener;
      }

      @Override
      public void onError(ResponseException exception) {
         Intrinsics.checkNotNullParameter(exception, "exception");
         if(this.listener != null) {
            this.listener.onTrackError(exception);
         }

      }

      @Override
      public void onSuccess(DiagnosticDeliveryAdviceTrack response) {
         // Throws on a null response before the listener is reached, so listeners are never handed
         // null here.
         Intrinsics.checkNotNullParameter(response, "response");
         if(this.listener != null) {
            this.listener.onSuccess(response);
         }

      }
   }

   static final class ProductTrackCallback implements BaseRequest.Listener<ProductDeliveryTrack> {
      final ProductTrackListener listener;

      ProductTrackCallback(ProductTrackListener listener) {
         this.listener = listener;
      }

      @Override
      public void onError(ResponseException exception) {
         Intrinsics.checkNotNullParameter(exception, "exception");
         if(this.listener != null) {
            this.listener.onError(exception);
         }

      }

      @Override
      public void onSuccess(ProductDeliveryTrack response) {
         Intrinsics.checkNotNullParameter(response, "response");
         if(this.listener != null) {
            this.listener.onSuccess(response);
         }

      }
   }
}
