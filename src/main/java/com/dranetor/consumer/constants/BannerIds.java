/*
 * Lists fourteen drawable resource ids in a fixed order for banner display.
 */
package com.dranetor.consumer.constants;

/* Drawable resource ids */
public class BannerIds {
    public static final int[] bannerIds = {
            2131231062, 2131231061, 2131231058, 2131231423, 2131231195, 2131231430, 2131231434,
            2131231307, 2131231373, 2131231073, 2131231190, 2131231357, 2131231177, 2131231056
    };
}
