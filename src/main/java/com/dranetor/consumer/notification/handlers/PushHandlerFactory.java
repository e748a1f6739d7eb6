/*
 * Maps a numeric handler id from a push to a PushHandler, building a new handler on every call.
 */
package com.dranetor.consumer.notification.handlers;

public final class PushHandlerFactory {
    public static final PushHandlerFactory INSTANCE = new PushHandlerFactory();

    private PushHandlerFactory() {
    }

    public final PushHandler create(int handlerId) {
        PushHandler videoSessionHandler;
        // Ids 5, 6, 7, 9, 10, 11 and 14 each get their own handler. Id 8 and any other id return
        // null, so callers must check the result before calling handle or process.
        switch (handlerId) {
            case 5:
                videoSessionHandler = new CalendarNotificationHandler();
                break;
            case 6:
                videoSessionHandler = new AdviseNotificationHandler();
                break;
            case 7:
                videoSessionHandler = new OrderPaymentHandler();
                break;
            case 8:
            default:
                videoSessionHandler = null;
                break;
            case 9:
                videoSessionHandler = new VideoSessionHandler();
                break;
            case 10:
                videoSessionHandler = new MediaVideoHandler();
                break;
            case 11:
                videoSessionHandler = new CampaignImageHandler();
                break;
            case 14:
                videoSessionHandler = new CampaignLinkHandler();
                break;
        }
        return videoSessionHandler;
    }
}
