/*
 * Row types for the flattened transaction list: a date header, plus one row kind for each
 * transaction type that pairs the transaction with the currency it is shown in.
 */
package com.zenretra.expensetracker.presentation.base.transactions

import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.Transaction
import java.time.LocalDate

sealed class Item {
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
        val currency: Currency,
    ) : Item()
}
