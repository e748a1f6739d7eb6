/*
 * Plain holder with public fields and no logic. Every value except the gateway code is a string,
 * the amount included, so whoever reads these fields parses any number it needs.
 */
package com.dranetor.consumer.basket.model;

/**
 * Values the server gives for starting a payment with the chosen gateway; paymentGateway holds a
 * PaymentGatewayFactory.PaymentType code.
 */
public class PaymentGatewayParameters {
    public int paymentGateway;
    public String merchantId;
    public String orderId;
    public String profileId;
    public String channelId;
    public String amount;
    public String webSite;
    public String surl;
    public String hash;
    public String industryTypeId;
    public String email;
    public String mobile;
}
