/*
 * Doctor consultation prompt with a title, a message and a list of NewDashboardItem entries used
 * as buttons. The nested ButtonData is a separate model holding an action text, a display text, an
 * icon and a deep link.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;

import java.util.List;

public final class DoctorConsultation {
    private List<NewDashboardItem> buttonList;
    private String message;
    private String title;

    /**
     * The public no-argument constructor and setters let callers build a ButtonData step by step;
     * every field stays null until it is set.
     */
    public static final class ButtonData {

        private String actionText;

        /**
         * Filled from the JSON key deeplink, with a lowercase l.
         */
        @SerializedName("deeplink")
        private String deepLink;

        private String icon;

        private String text;

        public ButtonData() {
        }

        public final String getActionText() {
            return this.actionText;
        }

        public final String getDeepLink() {
            return this.deepLink;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final String getText() {
            return this.text;
        }

        public final void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public final void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }

        public final void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public final List<NewDashboardItem> getButtonList() {
        return this.buttonList;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setButtonList(List<NewDashboardItem> buttonList) {
        this.buttonList = buttonList;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
