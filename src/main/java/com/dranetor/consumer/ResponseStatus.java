/*
 * Gson data holder for a response status: a code, a message, and a display flag read from the JSON
 * key "messageDisplay". The other two use their field names as keys, and absent keys leave 0, null
 * and false.
 */
package com.dranetor.consumer;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus {

    private int statusCode;

    private String statusMessage;

    @SerializedName("messageDisplay")
    private boolean isMessageDisplay;

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getStatusMessage() {
        return this.statusMessage;
    }

    public final boolean isMessageDisplay() {
        return this.isMessageDisplay;
    }

    public final void setMessageDisplay(boolean z) {
        this.isMessageDisplay = z;
    }

    public final void setStatusCode(int i) {
        this.statusCode = i;
    }

    public final void setStatusMessage(String str) {
        this.statusMessage = str;
    }
}
