/*
 * Collects Paytm order fields through a fluent Builder and packs them into an Intent that starts
 * PaytmGatewayActivity. buildIntent writes the fields into the Bundle of a fresh PaytmRequest
 * under the key names that activity reads, so the two must change together.
 */
package com.dranetor.consumer.paytm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaytmRequest {
  /**
   * A new empty Bundle per instance. buildIntent creates its own instance, so each build starts
   * from empty extras.
   */
  private final Bundle bundle = new Bundle();

  /**
   * Static accessor that exposes the private bundle to Builder.buildIntent.
   */
  public static final Bundle getBundle(PaytmRequest instance) {
    return instance.bundle;
  }

  public static final class Builder {
    private String merchantId;

    private String orderId;

    private String customerId;

    private String channelId;

    private String website;

    private String firstName;

    private String email;

    private String mobile;

    private String industryId;

    private String transactionId;

    private String successUrl;

    private String failureUrl;

    private String userDefined1;

    private String productInfo;

    private String amount;

    private String hash;

    /**
     * Stays 0 when setEnv is never called, which PaytmGatewayActivity treats as staging.
     */
    private int env;

    /**
     * Unset fields are written as null strings. The activity's getString returns them as null and
     * sends "" for those parameters.
     */
    public final Intent buildIntent(Activity context) {
      Bundle bundle = PaytmRequest.getBundle(new PaytmRequest());
      bundle.putString("merchantKey", this.merchantId);
      bundle.putString("orderId", this.orderId);
      bundle.putString("customerId", this.customerId);
      bundle.putString("channelId", this.channelId);
      bundle.putString("website", this.website);
      bundle.putString("industryId", this.industryId);
      bundle.putString("firstName", this.firstName);
      bundle.putString("email", this.email);
      bundle.putString("mobile", this.mobile);
      bundle.putString("transactionId", this.transactionId);
      bundle.putString("surl", this.successUrl);
      bundle.putString("furl", this.failureUrl);
      bundle.putString("udf1", this.userDefined1);
      bundle.putString("productInfo", this.productInfo);
      bundle.putString("amount", this.amount);
      bundle.putString("hash", this.hash);
      bundle.putInt("env", this.env);
      // The explicit component always targets PaytmGatewayActivity; the context only supplies the
      // package.
      Intent intent = new Intent(context, PaytmGatewayActivity.class);
      intent.putExtras(bundle);
      return intent;
    }

    /**
     * Amount is kept as a string and passed through as TXN_AMOUNT, so any formatting reaches the
     * gateway unchanged.
     */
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

    public final Builder setEnv(int env) {
      this.env = env;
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

    /**
     * Stored as merchantId but written under the merchantKey extra, which the activity maps to
     * MID; successUrl likewise travels as surl.
     */
    public final Builder setMerchantId(String merchantId) {
      this.merchantId = merchantId;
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

    public final Builder setSuccessUrl(String successUrl) {
      this.successUrl = successUrl;
      return this;
    }

    public final Builder setWebsite(String website) {
      this.website = website;
      return this;
    }
  }
}
