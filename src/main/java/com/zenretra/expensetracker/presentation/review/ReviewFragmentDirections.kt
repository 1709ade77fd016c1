/*
 * Sends the review screen to the category detail destination through MainDirections' global
 * action, passing the category and its amount as a ParcelableDouble.
 */
package com.zenretra.expensetracker.presentation.review

import androidx.navigation.NavDirections

import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class ReviewFragmentDirections private constructor() {
  companion object {
    fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections =
        MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
