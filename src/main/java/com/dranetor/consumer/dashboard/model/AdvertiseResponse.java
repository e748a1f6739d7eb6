/*
 * Holds an advertisement payload: a title, a coupon code, a list of dashboard image items and a
 * nested button that carries only its text. Fields start null and are set only through the plain
 * setters.
 */
package com.dranetor.consumer.dashboard.model;

import java.util.List;

/**
 * This is the data model class for
 * advertise Response
 */
public final class AdvertiseResponse {
    private ButtonObject button;
    private String couponCode;
    /**
     * The getter returns this same list, not a copy, so changes made by callers show up here.
     */
    private List<NewDashboardItem> imageList;
    private String title;

    public final ButtonObject getButton() {
        return this.button;
    }

    public final String getCouponCode() {
        return this.couponCode;
    }

    public final List<NewDashboardItem> getImageList() {
        return this.imageList;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setButton(ButtonObject buttonObject) {
        this.button = buttonObject;
    }

    public final void setCouponCode(String str) {
        this.couponCode = str;
    }

    public final void setImageList(List<NewDashboardItem> list) {
        this.imageList = list;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    /**
     * This is the data model class for ButtonObject
     */
    public static final class ButtonObject {
        /**
         * Button label, null until set.
         */
        private String text;

        public final String getText() {
            return this.text;
        }

        public final void setText(String str) {
            this.text = str;
        }

    }
}
