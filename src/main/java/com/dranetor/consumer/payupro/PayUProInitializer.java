/*
 * Collects payment fields on a chained Builder and packs them into an Intent aimed at
 * PayUProGateWayActivity. Each setter stores one value and returns the same builder, so calls can
 * come in any order. Then build copies every stored value into a Bundle under fixed string keys
 * and attaches it as the intent's extras. Any field never set goes in as null, and env goes in as
 * 0.
 */
package com.dranetor.consumer.payupro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayUProInitializer {

    private Bundle mExtras = new Bundle();

    /**
     * Private, so only code inside this class, such as Builder.build, can create an instance.
     */
    private PayUProInitializer() {

    }


    public static class Builder{

        private String transactionId,productInfo,amount,hash,vashHash,paymentRelatedHash,merchantKey,
                userCredentials,firstName,email,mobile,surl,furl,udf1;

        private int env;


        public Intent build(Activity context){

            // A new initializer is made on each call only to get a fresh Bundle, so two built
            // intents never share extras.
            Bundle extras = new PayUProInitializer().mExtras;

            // Keys are fixed strings, not tied to field names; userCredentials is the only field
            // stored under a different key, credentials.
            extras.putString("credentials", userCredentials);
            extras.putString("merchantKey", merchantKey);
            extras.putString("firstName", firstName);
            extras.putString("email", email);
            extras.putString("mobile", mobile);
            extras.putString("transactionId", transactionId);
            extras.putString("surl", surl);
            extras.putString("furl", furl);
            extras.putString("udf1", udf1);
            extras.putString("productInfo", productInfo);
            extras.putString("amount", amount);
            extras.putString("hash", hash);
            extras.putString("vashHash", vashHash);
            extras.putString("paymentRelatedHash", paymentRelatedHash);

            // env is the only int extra; it is 0 if setEnv was never called.
            extras.putInt("env", env);

            // The Activity serves only as the Context for this explicit intent; build does not
            // start it, so the caller must launch the returned intent.
            Intent intent = new Intent(context, PayUProGateWayActivity.class);
            intent.putExtras(extras);
            return intent;


        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setFailueURL(String furl) {
            this.furl = furl;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setHash(String hash) {
            this.hash = hash;
            return this;
        }

        public Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setPaymentRelatedHash(String paymentRelatedHash) {
            this.paymentRelatedHash = paymentRelatedHash;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public Builder setSuccessURL(String surl) {
            this.surl = surl;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUDF1(String udf1) {
            this.udf1 = udf1;
            return this;
        }

        public Builder setUserCredentials(String userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public Builder setVasHash(String vashHash) {
            this.vashHash = vashHash;
            return this;
        }
    }
}
