/*
 * Holds the four texts of a confirmation dialog. Values are gathered on the mutable Builder and
 * copied once into final fields by build, so later builder changes do not affect a config already
 * built. Only the header is required by the Builder's constructor; the other texts stay null until
 * they are set.
 */
package com.dranetor.consumer.util;

/**
 * Texts of a ConfirmDialogFragment: the header, the message and the two button titles. An empty
 * negative title hides that button.
 */
public final class DialogConfig {

    private final String headerTitle;
    private final String confirmationMessage;
    private final String positiveButtonTitle;
    private final String negativeButtonTitle;

    /**
     * Copies the builder's current values, so one builder can produce several configs with
     * different texts.
     */
    private DialogConfig(Builder builder) {
        this.headerTitle = builder.headerTitle;
        this.confirmationMessage = builder.confirmationMessage;
        this.positiveButtonTitle = builder.positiveButtonTitle;
        this.negativeButtonTitle = builder.negativeButtonTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    public String getNegativeButtonTitle() {
        return negativeButtonTitle;
    }

    public static final class Builder {
        private final String headerTitle;
        private String confirmationMessage;
        private String positiveButtonTitle;
        private String negativeButtonTitle;

        /**
         * The header is fixed here and has no setter afterwards.
         */
        public Builder(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public String getConfirmationMessage() {
            return confirmationMessage;
        }

        public void setConfirmationMessage(String confirmationMessage) {
            this.confirmationMessage = confirmationMessage;
        }

        public String getPositiveButtonTitle() {
            return positiveButtonTitle;
        }

        public void setPositiveButtonTitle(String positiveButtonTitle) {
            this.positiveButtonTitle = positiveButtonTitle;
        }

        public String getNegativeButtonTitle() {
            return negativeButtonTitle;
        }

        public void setNegativeButtonTitle(String negativeButtonTitle) {
            this.negativeButtonTitle = negativeButtonTitle;
        }

        /**
         * Does not check anything, so texts that were never set stay null in the result.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
