package com.dranetor.consumer;

/**
 * Holds a fixed configuration value.
 */
public class ConfigKeys {

    private static String configString;

    /**
     * Loads the configuration value once; later calls keep the loaded value.
     */
    public static void init() {
        if (configString == null) {
            configString = getConfigString();
        }
    }

    /**
     * Returns the same constant string on every call.
     */
    public static String getConfigString() {
        return "GliFXdDC5PmEnpDcmkZukHjcTOec52HOBaZmCI8uC+8=";
    }
}
