/*
 * Fetches the latest unread chat message between two users. It builds a LastUnreadChatRequest and
 * queues it at once; an anonymous listener forwards the message or the error to the callback and
 * skips the call when the callback is null.
 */
package com.dranetor.consumer.social.repository;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.social.data.LastUnreadChatRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.social.model.NewChatMsgInfo;

public class LastUnreadChatRepository extends BaseService {

    public interface LastUnreadChatCallback {
        void onSuccess(NewChatMsgInfo chatMessage);

        void onError(ResponseException ex);
    }

    public void fetchLastUnreadChat(String senderId, String receiverId, final LastUnreadChatCallback callback) {
        // The request is not kept, so the caller gets no handle to it. Both ids must be non-null
        // because the request constructor rejects null.
        new LastUnreadChatRequest(senderId,  receiverId, new BaseRequest.Listener<NewChatMsgInfo>() {
            @Override
            public void onSuccess(NewChatMsgInfo response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ResponseException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        }).addToRequestQueue();
    }
}
