/*
 * Carries one chat message with peer details, a timestamp and a nested body. Instances sort oldest
 * first by timeStamp.
 */
package com.dranetor.consumer.social.model;

public class SingleChatMessageItemResponse implements Comparable<SingleChatMessageItemResponse>{

    public static final int MEDIA_TYPE_TEXT = 0;
    public static final int MEDIA_TYPE_MULTIMEDIA = 1;

    public String chatProfileId;
    public String chatPeerId;
    public String chatPeerName;
    public long timeStamp;
    public Message body;
    /**
     * The body is built up front, so callers can fill its fields without a null check.
     */
    public SingleChatMessageItemResponse() {
        body = new Message();
    }

    /**
     * This nested Message is separate from the top-level Message class in this package.
     */
    public static class Message{
        public String senderId;
        public String receiverId;
        public String message;
        public String senderName;
        public String receiverName;
        public String imagePath;
        public long type = MEDIA_TYPE_TEXT;
        public long isSelf = 1;
    }
    @Override
    public int compareTo(SingleChatMessageItemResponse o) {
        // Equal timestamps compare as 0, so a stable sort keeps their input order.
        return Long.compare(this.timeStamp, o.timeStamp);
    }
}
