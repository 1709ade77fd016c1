package com.zenretra.expensetracker.presentation.accounts.create

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category

class CreateAccountFragmentDirections private constructor() {
  /**
   * This class is private, so callers get it only through the companion factory, typed as
   * NavDirections.
   */
  private data class ActionCreateAccountFragmentToAccountTransactionsFragment(
    val accountId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createAccountFragment_to_accountTransactionsFragment

    /**
     * A new Bundle is built on every read, so changes to a returned bundle never reach this
     * object.
     */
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
     * Delegating to MainDirections puts the global action alongside this screen's own actions.
     */
    fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections = MainDirections.actionGlobalCategoryDetailFragment(category,
        amountAsParcelableDouble)
  }
}
