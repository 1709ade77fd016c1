/*
 * Builds the three navigation actions from the transactions list to the expense, income and
 * transfer detail screens. Each action carries one Transaction under the key "transaction", which
 * the detail screens' argument classes read back, and stores it by the same
 * Parcelable-or-Serializable check. The outer class cannot be created and the action classes are
 * private, so callers go through the companion factories. Picking the factory that matches a
 * transaction's kind is up to the caller.
 */
package com.zenretra.expensetracker.presentation.transactions.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.transactions.Transaction
import java.io.Serializable

class TransactionsFragmentDirections private constructor() {
  /**
   * As a data class, two actions holding equal transactions compare equal. The bundle is rebuilt
   * on every getArguments call, not cached.
   */
  private data class ActionTransactionsFragmentToExpenseTransactionDetailFragment(
    val transaction: Transaction
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_transactionsFragment_to_expenseTransactionDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The branch depends only on Transaction's declared class, so every call takes the same one.
      // The throwing branch runs only if Transaction implements neither interface.
      if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putParcelable("transaction", this.transaction as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putSerializable("transaction", this.transaction as Serializable)
      } else {
        throw UnsupportedOperationException(Transaction::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionTransactionsFragmentToIncomeTransactionDetailFragment(
    val transaction: Transaction
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_transactionsFragment_to_incomeTransactionDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putParcelable("transaction", this.transaction as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putSerializable("transaction", this.transaction as Serializable)
      } else {
        throw UnsupportedOperationException(Transaction::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionTransactionsFragmentToTransferTransactionDetailFragment(
    val transaction: Transaction
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_transactionsFragment_to_transferTransactionDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putParcelable("transaction", this.transaction as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
        result.putSerializable("transaction", this.transaction as Serializable)
      } else {
        throw UnsupportedOperationException(Transaction::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * The three factories differ only in the action id, so passing a transaction to the wrong
     * factory still compiles and navigates.
     */
    fun actionTransactionsFragmentToExpenseTransactionDetailFragment(transaction: Transaction):
        NavDirections = ActionTransactionsFragmentToExpenseTransactionDetailFragment(transaction)

    fun actionTransactionsFragmentToIncomeTransactionDetailFragment(transaction: Transaction):
        NavDirections = ActionTransactionsFragmentToIncomeTransactionDetailFragment(transaction)

    fun actionTransactionsFragmentToTransferTransactionDetailFragment(transaction: Transaction):
        NavDirections = ActionTransactionsFragmentToTransferTransactionDetailFragment(transaction)
  }
}
