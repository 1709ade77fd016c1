/*
 * Supplies one category's transactions to the shared list logic in BaseTransactionsViewModel,
 * querying by the id given at construction.
 */
package com.zenretra.expensetracker.presentation.categories.archive.transactions

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByCategory
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.base.transactions.BaseTransactionsViewModel

class CategoryTransactionsViewModel(
  private val categoryId: Long,
  private val getTransactionsByCategory: GetTransactionsByCategory,
  prefs: SettingsPreferences
): BaseTransactionsViewModel(prefs) {

  /**
   * Loading starts as soon as the view model is built, so the fragment never has to trigger it.
   */
  init {
    loadTransactions()
  }

  /**
   * Suspends while the use case fetches the rows for categoryId.
   */
  override suspend fun getTransactions(): List<Transaction> {
    return getTransactionsByCategory.execute(GetTransactionsByCategory.Params(categoryId))
  }
}
