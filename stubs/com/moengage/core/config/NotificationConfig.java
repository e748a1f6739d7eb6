// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core.config;

/** The icons of push notifications. */
public class NotificationConfig {
    private final int smallIcon;
    private final int largeIcon;

    public NotificationConfig(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
