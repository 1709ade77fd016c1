/*
 * Gives this package the global action to the category detail screen by delegating to
 * MainDirections, so callers get a NavDirections without building a bundle themselves.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class ArchivedCategoriesFragmentDirections private constructor() {
  companion object {
    fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections =
        MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
