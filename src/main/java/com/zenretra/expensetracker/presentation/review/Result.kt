/*
 * Bundles the review rows with an amount, its currency and the period type.
 */
package com.zenretra.expensetracker.presentation.review

import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType

class Result(val items: List<Any>, val amount: Double, val currency: Currency, val periodType: PeriodType) {
}
