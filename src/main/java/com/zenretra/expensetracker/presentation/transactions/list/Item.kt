/*
 * Defines the row types the transactions list can hold, each a plain data holder for one delegate.
 * Expense, Income and Transfer have the same fields, so only their class tells them apart. None
 * are data classes, so two rows holding equal values still compare unequal.
 */
package com.zenretra.expensetracker.presentation.transactions.list

import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.Transaction
import java.time.LocalDate

/**
 * Rows of the transactions list: the period header, the totals, then date headers and
 * transactions.
 */
sealed class Item {
    class Period(val periodType: PeriodType) : Item()

    class Info(
        val expensesAmount: Double,
        val incomesAmount: Double,
        val totalAmount: Double,
        val currency: Currency
    ) : Item()

    class Date(val localDate: LocalDate) : Item()

    class Expense(
        val transaction: Transaction,
        val currency: Currency
    ) : Item()

    class Income(
        val transaction: Transaction,
        val currency: Currency
    ) : Item()

    class Transfer(
        val transaction: Transaction,
        val currency: Currency
    ) : Item()
}
