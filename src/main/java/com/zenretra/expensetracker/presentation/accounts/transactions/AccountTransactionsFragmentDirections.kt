package com.zenretra.expensetracker.presentation.accounts.transactions

import androidx.navigation.NavDirections

import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

/**
 * Forwards to the global action in MainDirections so this screen can open category detail.
 */
class AccountTransactionsFragmentDirections private constructor() {
    companion object {
        fun actionGlobalCategoryDetailFragment(
            category: Category,
            amountAsParcelableDouble: ParcelableDouble
        ): NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category,
        amountAsParcelableDouble)
    }
}
