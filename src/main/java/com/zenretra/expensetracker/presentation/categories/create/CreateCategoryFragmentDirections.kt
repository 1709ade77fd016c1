/*
 * Leads from the create-category screen to the category detail screen by passing the shared global
 * action in MainDirections the category and its amount wrapped as a ParcelableDouble.
 */
package com.zenretra.expensetracker.presentation.categories.create

import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

/**
 * The private constructor blocks instances, so callers use only the companion function.
 */
class CreateCategoryFragmentDirections private constructor() {
    companion object {
        fun actionGlobalCategoryDetailFragment(category: Category,
                amountAsParcelableDouble: ParcelableDouble): NavDirections =
                MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
    }
}
