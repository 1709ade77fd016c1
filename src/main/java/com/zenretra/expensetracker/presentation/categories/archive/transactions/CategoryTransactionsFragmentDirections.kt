/*
 * Gives this screen the global action to the category detail screen by delegating to
 * MainDirections with the same category and amount.
 */
package com.zenretra.expensetracker.presentation.categories.archive.transactions

import androidx.navigation.NavDirections

import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

/**
 * The private constructor leaves the companion function as the only entry point.
 */
class CategoryTransactionsFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalCategoryDetailFragment(category: Category, amountAsParcelableDouble: ParcelableDouble):
        NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
