/*
 * Packs checkout parameters into an Intent that starts RazorPayGatewayActivity. Callers chain
 * Builder setters, each returning the same Builder, and then call buildIntent. buildIntent writes
 * every field into a fresh Bundle under fixed string keys and attaches that Bundle as the extras.
 * The gateway activity reads merchantKey, hash, amount, email, mobile and orderId back by those
 * keys, so renaming a key here breaks that lookup.
 */
package com.dranetor.consumer.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class RazorpayRequest {
    /**
     * buildIntent creates a new RazorpayRequest for each call, so intents built from one Builder
     * never share a Bundle.
     */
    private final Bundle bundle = new Bundle();

    public static final class Builder {
        private String merchantKey;
        private String amount;
        /**
         * This is not the Razorpay order id: the gateway sends this value back as transactionId in
         * the success JSON.
         */
        private String orderId;
        private String customerId;
        private String channelId;
        private String website;
        private String industryId;
        /**
         * Fields without a setter here, such as firstName, furl and productInfo, are still written
         * to the Bundle, as null.
         */
        private String firstName;
        private String email;
        private String mobile;
        private String transactionId;
        private String surl;
        private String furl;
        private String productInfo;
        private String userDefined1;
        /**
         * Carries the Razorpay order id, which the gateway puts in the checkout's order_id option
         * and in the success JSON's razorpay_order_id.
         */
        private String hash;
        /**
         * Written under 'env' and stays 0 unless setEnvironment is called.
         */
        private int environment;

        public final Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public final Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public final Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public final Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public final Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public final Builder setHash(String hash) {
            this.hash = hash;
            return this;
        }

        public final Builder setIndustryId(String industryId) {
            this.industryId = industryId;
            return this;
        }

        public final Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public final Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public final Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public final Builder setSurl(String surl) {
            this.surl = surl;
            return this;
        }

        public final Builder setWebsite(String website) {
            this.website = website;
            return this;
        }

        /**
         * Each call writes every field, nulls included; userDefined1 goes under 'udf1' and
         * environment under 'env' as an int. The gateway reports through setResult, so start the
         * intent for a result to read 'isSuccess' or 'message'.
         */
        public final Intent buildIntent(Activity context) {
            Bundle bundle = new RazorpayRequest().bundle;
            bundle.putString("merchantKey", this.merchantKey);
            bundle.putString("orderId", this.orderId);
            bundle.putString("customerId", this.customerId);
            bundle.putString("channelId", this.channelId);
            bundle.putString("website", this.website);
            bundle.putString("industryId", this.industryId);
            bundle.putString("firstName", this.firstName);
            bundle.putString("email", this.email);
            bundle.putString("mobile", this.mobile);
            bundle.putString("transactionId", this.transactionId);
            bundle.putString("surl", this.surl);
            bundle.putString("furl", this.furl);
            bundle.putString("udf1", this.userDefined1);

            bundle.putString("productInfo", this.productInfo);
            bundle.putString("amount", this.amount);
            bundle.putString("hash", this.hash);
            bundle.putInt("env", this.environment);

            Intent intent = new Intent(context, RazorPayGatewayActivity.class);
            intent.putExtras(bundle);
            return intent;
        }
    }
}
