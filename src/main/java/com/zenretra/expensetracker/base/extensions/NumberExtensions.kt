package com.zenretra.expensetracker.base.extensions

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private const val MAX_FRACTION_DIGITS = 2

/**
 * Groups digits by three with spaces and keeps at most two decimals after a point, without
 * trailing zeros: 1234.5 gives "1 234.5", the same form AmountEditor shows.
 */
fun Double.asStringWithDivider(): String {
    val symbols = DecimalFormatSymbols(Locale.US).apply {
        groupingSeparator = ' '
        decimalSeparator = '.'
    }
    val format = DecimalFormat("#,##0.##", symbols).apply {
        roundingMode = RoundingMode.HALF_UP
    }
    return format.format(round(this, MAX_FRACTION_DIGITS))
}

/**
 * Plain digits with at most two decimals, no trailing zeros and no exponent: "0", "12", "12.5".
 */
fun Double.asSimpleString(): String {
    if (this == 0.0) return "0"

    return toBigDecimal()
        .setScale(MAX_FRACTION_DIGITS, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
}

/**
 * Rounds half up to the given number of decimal places.
 */
fun round(value: Double, places: Int): Double {
    return value.toBigDecimal().setScale(places, RoundingMode.HALF_UP).toDouble()
}
