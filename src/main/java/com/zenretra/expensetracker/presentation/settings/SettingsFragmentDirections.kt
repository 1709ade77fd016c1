/*
 * Gives the settings screen a route to category detail by passing the category and amount straight
 * to the shared MainDirections action.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.navigation.NavDirections

import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionGlobalCategoryDetailFragment(category: Category, amountAsParcelableDouble: ParcelableDouble): NavDirections =
            MainDirections.actionGlobalCategoryDetailFragment(category,amountAsParcelableDouble)
    }
}
