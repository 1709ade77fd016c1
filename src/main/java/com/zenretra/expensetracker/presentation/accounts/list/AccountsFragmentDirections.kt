/*
 * Builds NavDirections objects that carry the action id and the argument Bundle for each
 * navigation the accounts list can start. Callers use the companion factories, which return
 * private data classes, so only the NavDirections interface is exposed. The Navigation component
 * reads getActionId and getArguments when navigate is called. The global category-detail action is
 * passed straight through to MainDirections.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.categories.Category
import java.io.Serializable

/**
 * The constructor is private, so the class is never instantiated and only its companion functions
 * are used.
 */
class AccountsFragmentDirections private constructor() {
  private data class ActionAccountsFragmentToAccountDetailFragment(
    val account: Account
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_accountsFragment_to_accountDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The account goes in under the key "account", as a Parcelable if its class implements
      // Parcelable, otherwise as a Serializable. The check is on the class, so every call takes
      // the same branch. A type implementing neither throws UnsupportedOperationException when
      // getArguments runs, not when the directions are created.
      if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
        result.putParcelable("account", this.account as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
        result.putSerializable("account", this.account as Serializable)
      } else {
        throw UnsupportedOperationException(Account::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionAccountsFragmentToCreateAccountFragment(
    val accountType: AccountType,
    val accountName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_accountsFragment_to_createAccountFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // AccountType follows the same rule under the key "accountType". An enum that is not
      // Parcelable takes the Serializable branch, because Java enums are Serializable.
      if (Parcelable::class.java.isAssignableFrom(AccountType::class.java)) {
        result.putParcelable("accountType", this.accountType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(AccountType::class.java)) {
        result.putSerializable("accountType", this.accountType as Serializable)
      } else {
        throw UnsupportedOperationException(AccountType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // accountName is stored as a plain string under "accountName". The Bundle keys must match
      // the argument names the destination reads.
      result.putString("accountName", this.accountName)
      return result
    }
  }

  companion object {
    fun actionAccountsFragmentToAccountDetailFragment(account: Account): NavDirections =
        ActionAccountsFragmentToAccountDetailFragment(account)

    fun actionAccountsFragmentToCreateAccountFragment(accountType: AccountType, accountName: String):
        NavDirections = ActionAccountsFragmentToCreateAccountFragment(accountType, accountName)

    fun actionGlobalCategoryDetailFragment(category: Category, amountAsParcelableDouble:
        ParcelableDouble): NavDirections =
        MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
