/*
 * Maps the device's densityDpi, read from the application resources, to a density bucket whose
 * label becomes an image URL suffix, and to a screen-width bucket string. Both methods need
 * HSApplication to be initialized.
 */
package com.dranetor.consumer.constants;

import com.dranetor.consumer.HSApplication;

import java.util.HashMap;
import java.util.Map;

public enum DisplayDensity {
    hdpi(1, "hdpi"),
    mdpi(2, "mdpi"),
    xhdpi(3, "xhdpi"),
    xxhdpi(4, "xxhdpi"),
    xxxhdpi(5,"xxxhdpi");
    private static final Map<Integer, DisplayDensity> dpiLookup = new HashMap<Integer, DisplayDensity>();
    private static final Map<String, DisplayDensity> nameLookup = new HashMap<String, DisplayDensity>();

    /**
     * An ordinal code from 1 to 5, taken from the constructor's code argument. It is not a
     * dots-per-inch value.
     */
    private int dpi;

    private String label;


    static {
        // The static block runs after every constant is constructed, so values() is complete here.
        for (DisplayDensity d : DisplayDensity.values()) {
            dpiLookup.put(d.dpi, d);
        }

        for (DisplayDensity d : DisplayDensity.values()) {
            nameLookup.put(d.name().toLowerCase(), d);
        }
    }


    private DisplayDensity(int code, String label) {
        this.dpi = code;
        this.label = label;
    }

    /**
     * Retrurns the current devie density, based on DPI
     */
    public static DisplayDensity currentDensity() {

        int density = HSApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        // The checks cover closed ranges, plus exactly 240 for hdpi. A value in a gap, such as
        // 213, 200 or 520, matches nothing and falls to the xhdpi default. For example, 420 gives
        // xxhdpi.
        if(density>=120&&density<=160) {
            return DisplayDensity.mdpi;
        }
        else if(density==240)
        {
            return DisplayDensity.hdpi;
        }
        else if(density>=280&&density<=320)
        {
            return  DisplayDensity.xhdpi;
        }
        else if(density>=360&&density<=480)
        {
            return  DisplayDensity.xxhdpi;
        }
        else if(density>=560&&density<=640)
        {
            return DisplayDensity.xxxhdpi;
        }
        // The fallback for densities outside every range above.
        return DisplayDensity.xhdpi;
    }

    /**
     * This method buckets the screen width based on display density with set of tested screen width
     * @return new screen width suffix
     */
    public static String screenWidthBucket() {

        // Only the exact densities listed change the result. Any other value keeps "720", for
        // example 280 or 213, while 420 gives "1080".
        String bucket="720"; // default 720
        int density = HSApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        switch(density)
        {
            case 120:
            case 160:
                bucket = "180";
                break;

            case 240:
                bucket="360";
                break;

            case 320:
                bucket="720";
                break;

            case 400:
            case 420:
            case 480:
            case 560:
            case 640:
                bucket="1080";
                break;
        }

        return bucket;
    }

    /**
     * The lowercase bucket name, for example "xxhdpi", which callers insert into URLs.
     */
    public String getLabel() {
        return label;
    }
}
