/*
 * Supplies BaseTransactionsViewModel with the transactions of one account by passing accountId to
 * GetTransactionsByAccount inside getTransactions.
 */
package com.zenretra.expensetracker.presentation.accounts.transactions

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByAccount
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.base.transactions.BaseTransactionsViewModel

class AccountTransactionsViewModel(
    private val accountId: Long,
    private val getTransactionsByAccount: GetTransactionsByAccount,
    prefs: SettingsPreferences
) : BaseTransactionsViewModel(prefs) {

    init {
        // Loading starts as soon as the view model is built; Kotlin assigns accountId and
        // getTransactionsByAccount before the init block runs, so both are ready here.
        loadTransactions()
    }

    override suspend fun getTransactions(): List<Transaction> {
        return getTransactionsByAccount.execute(
            GetTransactionsByAccount.Params(accountId)
        )
    }

}
