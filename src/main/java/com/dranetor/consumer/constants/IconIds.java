/*
 * Groups drawable resource ids into four ordered arrays: home, report, profile and side icons.
 */
package com.dranetor.consumer.constants;

/* Drawable resource ids */
public class IconIds {
    public static final int[] homeIcons = {
            2131231308, 2131231213, 2131231253, 2131231281, 2131231243, 2131231434
    };
    public static final int[] reportIcons = {
            2131231116, 2131231153, 2131231327, 2131231319, 2131231364
    };
    public static final int[] profileIcons = {
            2131231187, 2131231104
    };
    public static final int[] sideIcons = {
            2131231391, 2131231258, 2131231364, 2131231121, 2131231391
    };
}
