package com.zenretra.expensetracker.presentation.transactions.list

import java.time.LocalDateTime

/**
 * The period the transactions are shown for; each dated period covers the unit containing its
 * localDateTime.
 */
sealed class PeriodType {
    class Day(val localDateTime: LocalDateTime) : PeriodType()

    class Week(val localDateTime: LocalDateTime) : PeriodType()

    class Month(val localDateTime: LocalDateTime) : PeriodType()

    class Year(val localDateTime: LocalDateTime) : PeriodType()

    object AllTime : PeriodType()
}
