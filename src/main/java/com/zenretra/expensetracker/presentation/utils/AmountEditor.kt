/*
 * Backs an amount keypad by holding the amount as an editable string and changing it one key at a
 * time. Digits, a decimal point, a sign flip and backspace edit amountAsString in place, and "0"
 * marks the empty state. getAmountAsString groups the integer digits and appends the currency
 * sign, and getAmountAsDouble and isAmountNegative parse the same string.
 */
package com.zenretra.expensetracker.presentation.utils

import com.zenretra.expensetracker.base.extensions.asSimpleString
import java.math.RoundingMode

class AmountEditor(
    private val amount: Double,
    private val currencySign: String
) {
    companion object {
        private const val MINUS_CHAR = '-'
        private const val DECIMAL_SEPARATOR = '.'
        private const val ZERO_STRING = "0"
    }

    /**
     * Starts from the constructor amount; each edit below rewrites only this string.
     */
    private var amountAsString: String = amount.asSimpleString()

    fun getAmountAsString(): String {
        // Only the integer part is grouped; a trailing point splits into "12" and "", so "12."
        // still displays with its point.
        val formattedAmount: String = if (amountAsString.contains(DECIMAL_SEPARATOR)) {
            val parts = amountAsString.split(DECIMAL_SEPARATOR)
            if(parts.size == 2) {
                val integerPart = parts[0]
                val fractionPart = parts[1]
                "${integerPart.formatAmount()}$DECIMAL_SEPARATOR$fractionPart"
            }else{
                parts[0].formatAmount()
            }

        } else {
            amountAsString.formatAmount()
        }
        return "$formattedAmount $currencySign"
    }

    // Groups digits by three with spaces, never putting a space right after a leading minus sign
    private fun String.formatAmount(): String {
        var result = ""

        this.reversed().forEachIndexed { index, char ->
            val indexWithOffset = index + 1
            // Inside the lambda, this is the original string, so the last reversed character is
            // its first one; it never gets a space, so "123456" becomes "123 456" with no leading
            // space, and "-1234" becomes "-1 234".
            val isSign = indexWithOffset == this.length
            val isNeighborSign = !isSign && this.reversed()[indexWithOffset] == MINUS_CHAR

            val shouldAppendSpace = indexWithOffset % 3 == 0 && !isNeighborSign

            result += if(isSign) char else if (shouldAppendSpace) "$char " else char
        }

        return result.reversed()
    }

    fun getAmountAsDouble(): Double {
        return amountAsString.toDouble()
    }

    /**
     * Whole values drop their fraction, so 5.0 is stored as "5", while 5.25 stays "5.25".
     */
    fun setAmountAsString(amount: Double) {
        val bigDecimal = amount.toBigDecimal()

        // Zero is checked separately so it always ends up as "0", the empty marker the other
        // methods test for.
        amountAsString = if (amount == 0.0 || bigDecimal.stripTrailingZeros().scale() <= 0) {
            bigDecimal.setScale(0, RoundingMode.DOWN).toString()
        } else {
            bigDecimal.toString()
        }
    }

    fun invertAmountSign() {
        if (amountAsString == ZERO_STRING) return

        amountAsString = if (amountAsString.contains(MINUS_CHAR)) {
            // Drops the first character, so a minus sign is expected only at the front.
            amountAsString.substring(1, amountAsString.length)
        } else {
            "$MINUS_CHAR$amountAsString"
        }
    }

    fun addNumber(number: Int) {
        // The first digit replaces the "0" placeholder instead of being appended after it.
        if (amountAsString == ZERO_STRING) {
            amountAsString = number.toString()
        } else if (amountAsString.contains(DECIMAL_SEPARATOR)) {
            val parts = amountAsString.split(DECIMAL_SEPARATOR)

            if(parts.size == 2) {
                val fractionPart = parts[1]

                // Caps the fraction at two digits: "12.3" accepts one more digit, "12.34" ignores
                // further ones.
                if(fractionPart.length < 2) {
                    amountAsString += number
                }
            }else{
                amountAsString += number
            }
        } else {
            amountAsString += number
        }
    }

    fun remove() {
        if(amountAsString == ZERO_STRING) return

        // For a negative amount, keeping the minus needs at least one digit, so "-5" goes straight
        // to "0" rather than "-".
        val minCharLength = if(amountAsString.first() == MINUS_CHAR) 2 else 1

        amountAsString =  if(amountAsString.length > minCharLength) {
            amountAsString.substring(0, amountAsString.length - 1)
        }else{
            ZERO_STRING
        }
    }

    fun isAmountNegative(): Boolean {
        return amountAsString.toDouble() < 0
    }

    fun addPoint() {
        // A second point is ignored, so the string keeps at most one separator.
        if(!amountAsString.contains(DECIMAL_SEPARATOR)) {
            amountAsString += DECIMAL_SEPARATOR
        }
    }
}
