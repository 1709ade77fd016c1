/*
 * Exposes the global category detail navigation action under this screen's directions class by
 * forwarding both arguments to MainDirections.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

/**
 * The private constructor leaves the companion object as the only way to use it.
 */
class IncomeTransactionDetailFragmentDirections private constructor() {
  companion object {
    fun actionGlobalCategoryDetailFragment(category: Category, amountAsParcelableDouble: ParcelableDouble): NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
