/*
 * Reads the brand id from the bundled brand.json asset, returning 0 when loading yields null or
 * the file has no brand id.
 */
package com.dranetor.consumer.helpers;

import com.dranetor.consumer.brand.model.BrandDetailsWithReferralCode;
import com.dranetor.consumer.util.CacheUtils;

import com.google.gson.reflect.TypeToken;

public final class BrandIdLoader {
  public static final long loadBrandId() {
    BrandDetailsWithReferralCode brandDetails = CacheUtils.loadJsonFromAssets("brand.json", null, (new TypeToken<BrandDetailsWithReferralCode>() {
    }).getType());
    Long brandId = brandDetails != null ? brandDetails.getBrandId() : null;
    return brandId != null ? brandId.longValue() : 0L;
  }
}
