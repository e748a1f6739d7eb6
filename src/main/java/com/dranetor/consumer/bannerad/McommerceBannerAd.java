/*
 * Gives the popular services adapter, built with its flag set true, the same mCommerce banner
 * drawable for both the placeholder and the fallback image.
 */
package com.dranetor.consumer.bannerad;

import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter;
import com.vijayadiagnostic.app.R;

public final class McommerceBannerAd extends PopularServicesAdapter {

    public McommerceBannerAd() {
      super(true);
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.img_banner_ad_mcommerce_default;
    }

    @Override
    public int getFallbackResId() {
        return R.drawable.img_banner_ad_mcommerce_default;
    }
}
