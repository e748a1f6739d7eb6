/*
 * Asks the server for the latest unread chat message between a sender and a receiver. The query
 * URL is built from both ids, and the parsed NewChatMsgInfo or the error goes to the listener
 * given at construction.
 */
package com.dranetor.consumer.social.data;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.social.model.NewChatMsgInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public final class LastUnreadChatRequest extends BaseRequest<NewChatMsgInfo> {
    private final Listener<NewChatMsgInfo> callback;

    public LastUnreadChatRequest(
            final String senderId,
            final String receiverId,
            final BaseRequest.Listener<NewChatMsgInfo> onLastUnreadMsgOperation
    ) {
        // The tag passed here is ResponseStatus's simple name, not this class's name.
        super(
                buildUrl(senderId, receiverId),
                1,
                0,
                new com.google.gson.reflect.TypeToken<NewChatMsgInfo>() {}.getType(),
                ResponseStatus.class.getSimpleName()
        );

        // These checks run after buildUrl has already formatted the ids, so a null id first
        // becomes "null" in the URL and then throws here.
        Intrinsics.checkNotNullParameter(senderId, "senderId");
        Intrinsics.checkNotNullParameter(receiverId, "receiverId");
        Intrinsics.checkNotNullParameter(onLastUnreadMsgOperation, "onLastUnreadMsgOperation");
        callback = onLastUnreadMsgOperation;
    }

    private static String buildUrl(String senderId, String receiverId) {
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        // Ids are inserted as given; for example, senderId "12" and receiverId "34" give
        // "doctorappcontrol/secure/getlastunreadchat?senderId=12&receiverId=34". The locale has no
        // effect on %s with strings.
        String formatted = String.format(Locale.getDefault(),
                "doctorappcontrol/secure/getlastunreadchat?senderId=%s&receiverId=%s",
                Arrays.copyOf(new Object[]{senderId, receiverId}, 2)
        );

        Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
        return formatted;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(NewChatMsgInfo response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The response passes through unchanged.
        callback.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        callback.onError(exception);
    }
}
