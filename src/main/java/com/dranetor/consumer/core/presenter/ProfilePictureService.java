/*
 * Serialises a ProfilePicture to JSON with Gson and sends it as an image URL update request. The
 * response status or error is reported to an optional listener.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.ProfilePicture;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.request2.ImageUrlUpdateRequest;
import com.dranetor.consumer.ResponseStatus;

public class ProfilePictureService extends BaseService {
   /**
    * The request is dispatched with send() instead of addToRequestQueue(), and a null listener
    * drops both outcomes.
    */
   public void uploadPicture(ProfilePicture picture, final ProfilePictureService.ProfilePictureListener listener) {
      (new ImageUrlUpdateRequest((new com.google.gson.Gson()).toJson(picture), new BaseRequest.Listener<ResponseStatus>() {
         @Override
         public void onError(ResponseException error) {
            if (listener != null) {
               // The ResponseException reaches the listener as a plain Exception.
               listener.onError(error);
            }

         }

         @Override
         public void onSuccess(ResponseStatus response) {
            if (listener != null) {
               listener.onSuccess(response);
            }

         }
      })).send();
   }

   public interface ProfilePictureListener {
      void onError(Exception error);

      void onSuccess(ResponseStatus response);
   }
}
