/*
 * Builds NavDirections for leaving the account detail screen, and the private constructor leaves
 * the companion factories as the only way in. One factory returns a local action that carries the
 * account id. The other hands off to MainDirections for the global route to category detail.
 */
package com.zenretra.expensetracker.presentation.accounts.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class AccountDetailFragmentDirections private constructor() {
  private data class ActionAccountDetailFragmentToAccountTransactionsFragment(
    val accountId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_accountDetailFragment_to_accountTransactionsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The receiving destination must read the same "accountId" key, and any Long is passed
      // through without checks.
      result.putLong("accountId", this.accountId)
      return result
    }
  }

  companion object {
    fun actionAccountDetailFragmentToAccountTransactionsFragment(accountId: Long):
        NavDirections = ActionAccountDetailFragmentToAccountTransactionsFragment(accountId)

    fun actionGlobalCategoryDetailFragment(category: Category, amountAsParcelableDouble: ParcelableDouble): NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
