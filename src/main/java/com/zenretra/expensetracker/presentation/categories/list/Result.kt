/*
 * Holds the expense and income list items, the month's expense total, the currency and the header
 * items.
 */
package com.zenretra.expensetracker.presentation.categories.list

import com.zenretra.expensetracker.domain.models.Currency

class Result(
    val expenseItems: List<Any>,
    val incomeItems: List<Any>,
    val monthExpensesAmount: Double,
    val currency: Currency,
    val headerItems: List<HeaderItem>
)
