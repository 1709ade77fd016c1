/*
 * Builds the navigation actions that leave the create-account screen. One goes to the account's
 * transaction list and carries the account id as a Long, and the other forwards to the app-wide
 * category-detail action with a category and an amount. Callers only see NavDirections because the
 * concrete action class is private.
 */
package com.zenretra.expensetracker.presentation.accounts.create

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class CreateAccountFragmentDirections private constructor() {
  private data class ActionCreateAccountFragmentToAccountTransactionsFragment(
    val accountId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createAccountFragment_to_accountTransactionsFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("accountId", this.accountId)
        return result
      }
  }

  companion object {
    fun actionCreateAccountFragmentToAccountTransactionsFragment(accountId: Long):
        NavDirections = ActionCreateAccountFragmentToAccountTransactionsFragment(accountId)

    /**
     * Returns whatever MainDirections builds for the same category and amount.
     */
    fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category,
        amountAsParcelableDouble)
  }
}
