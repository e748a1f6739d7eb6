/*
 * Null-tolerant number conversions and formatters: a null input gives 0 for the conversions, and
 * null or "0.00" for the formatters.
 */
package com.dranetor.consumer.helpers

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

object NumberUtils {
    @JvmStatic
    fun doubleToFloat(value: Double?): Float {
        return if (value == null) 0f else value.toFloat()
    }

    @JvmStatic
    fun floatToInt(value: Float?): Int {
        return if (value == null) 0 else value.toInt()
    }

    /**
     * Rounds up before converting, so 2.1 gives 3 and -2.1 gives -2.
     */
    @JvmStatic
    fun doubleToCeilInt(value: Double?): Int {
        return if (value == null) 0 else ceil(value).toInt()
    }

    @JvmStatic
    fun longToInt(value: Long?): Int {
        return if (value == null) 0 else value.toInt()
    }

    @JvmStatic
    fun formatOneDecimal(value: Double?): String? {
        var result: String? = null
        if (value != null) {
            // Keeps at most one decimal, rounds half-even and drops a trailing zero: 3.14 gives
            // 3.1 and 3.0 gives 3.
            result = DecimalFormat("#.#").format(value.toDouble())
        }
        return result
    }

    @JvmStatic
    fun isEven(value: Int): Boolean {
        return value % 2 == 0
    }

    /**
     * Format Currency
     *
     * @param value Amount
     * @return Formatted Amount
     */
    @JvmStatic
    fun formatCurrency(value: Double?): String {
        var result = "0.00"
        if (value != null) {
            val currency: NumberFormat = DecimalFormat.getCurrencyInstance()
            val symbols = (currency as DecimalFormat).decimalFormatSymbols
            // Blanking the symbol keeps the default locale's currency grouping and two decimals
            // without a sign of currency. abs drops the minus sign, so -1234.5 in an en-US locale
            // gives 1,234.50.
            symbols.currencySymbol = ""
            currency.setDecimalFormatSymbols(symbols)
            result = currency.format(abs(value.toDouble())) ?: result
        }
        return result
    }

    /**
     * Format Rupees
     *
     * @param value     Amount
     * @param roundOff Round Off
     * @return Formatted Amount
     */
    @JvmStatic
    fun formatRupees(value: Double?, roundOff: Boolean = false): String {
        var result = "0.00"
        if (value != null) {
            val currency = DecimalFormat.getCurrencyInstance(Locale("en", "in"))
            val symbols = (currency as DecimalFormat).decimalFormatSymbols
            currency.setDecimalFormatSymbols(symbols)
            // With roundOff the value is rounded up to an Int and keeps its sign, so 99.2 gives
            // 100 formatted with the en-IN currency symbol and two decimals. Without roundOff, the
            // absolute value is formatted instead.
            result = (if (roundOff) {
                currency.format(doubleToCeilInt(value))
            } else currency.format(abs(value.toDouble()))) ?: result
        }
        return result
    }
}
