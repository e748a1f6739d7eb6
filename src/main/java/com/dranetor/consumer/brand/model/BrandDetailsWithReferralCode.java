/*
 * Only brandId has a getter. It is a boxed Long, so it stays null when no brand id was set.
 */
package com.dranetor.consumer.brand.model;

/**
 * The brand a profile belongs to (also read from assets/brand.json), with the referral code that
 * came with it.
 */
public class BrandDetailsWithReferralCode {

    private Long brandId;

    private String referralCode;

    public Long getBrandId() {
        return brandId;
    }
}
