/*
 * Static helpers that parse numbers with zero as fallback, format amounts, URL-encode text and
 * turn a float into a mixed fraction.
 */
package com.dranetor.consumer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class NumberUtils {
    /**
     * Returns 0.0 for null or malformed input, so a caller can't tell those from a real "0";
     * parseFloat, parseInt and parseLong behave the same way.
     */
    public static double parseDouble(String value) {
        double i = 0.0;
        try {
            i = Double.parseDouble(value);

        } catch (NumberFormatException | NullPointerException e) {
        }
        return i;
    }

    public static float parseFloat(String value) {
        float i = 0.0F;
        try {
            i = Float.parseFloat(value);

        } catch (NumberFormatException | NullPointerException e) {
        }
        return i;
    }

    public static String formatCurrency(double value) {
        // Uses the default locale's currency pattern with the symbol blanked, so in a US locale
        // 1234.5 gives "1,234.50".
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols dfSymbols = ((DecimalFormat) numberFormat)
                .getDecimalFormatSymbols();
        dfSymbols.setCurrencySymbol("");
        ((DecimalFormat) numberFormat).setDecimalFormatSymbols(dfSymbols);
        return numberFormat.format(value);
    }
    public static int parseInt(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);

        } catch (NumberFormatException | NullPointerException e) {
        }
        return i;
    }

    /**
     * Encodes as UTF-8 form data, so spaces become "+"; null input returns null after a printed
     * stack trace.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
       return null;
    }


    public static long parseLong(String value) {
        long i = 0;
        try {
            i = Long.parseLong(value);

        } catch (NumberFormatException | NullPointerException e) {
        }
        return i;
    }

    /**
     * Picks the denominator from 2 to maxDenominator whose nearest fraction is closest to the
     * fractional part, keeping the smallest on ties; 2.5 with max 4 gives "2 1/2" and -0.75 gives
     * "-3/4". A maxDenominator below 2 leaves only the whole part.
     */
    public static String toFractionString(float value, int maxDenominator) {
        if (value == 0) {
            return "0";
        }
        var wholeNumber = "";
        var sign = "";
        if (value < 0) {
            sign = "-";
            value = -value;
        }

        var whole = (long) value;
        if (whole != 0) {
            wholeNumber = String.valueOf(whole);
        }
        value -= whole;

        var closestDenominator = 1;
        double minError = Math.abs(value);

        for (var denominator = 2; denominator <= maxDenominator; denominator++) {
            var error = Math.abs(value - Math.round(value * denominator) / (double) denominator);
            if (error < minError) {
                closestDenominator = denominator;
                minError = error;
            }
        }

        // A remainder that rounds up to a whole carries into the whole part, e.g. 2.97 with max 4
        // picks 2/2 and returns "3".
        var fraction = "";
        // When no fraction beats zero, only the sign and whole part are returned, or "0" if the
        // whole part is zero, e.g. -3.01 with a max of 4 gives "-3".
        if (closestDenominator > 1 && Math.round(value * closestDenominator) == closestDenominator)
            wholeNumber = String.valueOf(whole + 1);
        else if (closestDenominator > 1)
            fraction = (wholeNumber.isEmpty() ? "" : " ") + Math.round(value * closestDenominator) + "/" + closestDenominator;

        if (wholeNumber.isEmpty() && fraction.isEmpty())
            return "0";
        return sign + wholeNumber + fraction;
    }
}
