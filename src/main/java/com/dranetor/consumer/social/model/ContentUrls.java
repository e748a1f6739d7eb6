/*
 * Describes one content item by name, URL and an integer type that matches the CONTENT_TYPE
 * constants. The type starts at -1, which none of the constants uses. manipulateContentType
 * rewrites the URL and type in place, so it has to run after both have been set.
 */
package com.dranetor.consumer.social.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ContentUrls {
    public static final Companion Companion = new Companion(null);
    public static final int CONTENT_TYPE_AUDIO = 2;
    public static final int CONTENT_TYPE_IMAGE = 3;
    public static final int CONTENT_TYPE_NON = 0;
    public static final int CONTENT_TYPE_PDF = 5;
    public static final int CONTENT_TYPE_TEXT = 4;
    public static final int CONTENT_TYPE_VIDEO = 1;
    public static final int CONTENT_TYPE_WEB_VIEW = 6;
    private String contentName;
    private String contentUrl;
    private int type = -1;

    public final String getContentName() {
        return this.contentName;
    }

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final int getType() {
        return this.type;
    }

    public final void manipulateContentType() {
        if (this.type == 4) {
            String url = this.contentUrl;
            int httpIndex = url == null ? 0 : StringsKt.indexOf(url, "http", 0, false);
            if (httpIndex > -1) {
                String currentUrl = this.contentUrl;
                this.contentUrl = currentUrl != null ? currentUrl.substring(httpIndex) : null;
            }
        }
        String finalUrl = this.contentUrl;
        if ((finalUrl != null ? StringsKt.indexOf(finalUrl, ".pdf", 0, false) : 0) > 0) {
            this.type = 5;
        }
    }

    public final void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
