package com.dranetor.consumer.helpers;

import com.dranetor.consumer.brand.model.BrandDetailsWithReferralCode;
import com.dranetor.consumer.util.CacheUtils;

import e.d.d.a0.TypeToken;

public final class BrandIdLoader {
  public static final long loadBrandId() {
    // Reads the brand file from assets. A missing file or brand id gives 0.
    BrandDetailsWithReferralCode brandDetails = CacheUtils.loadJsonFromAssets("brand.json", null, (new TypeToken<BrandDetailsWithReferralCode>() {
    }).e());
    Long brandId = brandDetails != null ? brandDetails.getBrandId() : null;
    return brandId != null ? brandId.longValue() : 0L;
  }
}
