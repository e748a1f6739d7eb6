// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.db.entity.InboxMessage), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.db.entity;

public class InboxMessage {
    private final long id;
    private final String message;
    private final long time;
    private final int clicked;
    private final long ttl;
    private final String tag;
    private final String campaignId;

    public InboxMessage(long id, String message, long time, int clicked, long ttl, String tag, String campaignId) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.clicked = clicked;
        this.ttl = ttl;
        this.tag = tag;
        this.campaignId = campaignId;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public int getClicked() {
        return clicked;
    }

    public long getTtl() {
        return ttl;
    }

    public String getTag() {
        return tag;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
