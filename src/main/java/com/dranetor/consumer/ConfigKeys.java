package com.dranetor.consumer;

/**
 * Holds a fixed configuration value.
 */
public class ConfigKeys {

    /**
     * Returns the same constant string on every call.
     */
    public static String getConfigString() {
        return "GliFXdDC5PmEnpDcmkZukHjcTOec52HOBaZmCI8uC+8=";
    }
}
