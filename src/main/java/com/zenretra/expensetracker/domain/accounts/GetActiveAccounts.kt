package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.OutputUseCase

class GetActiveAccounts(
        private val accountsDataSource: AccountsDataSource
): OutputUseCase<List<Account>> {

    /**
     * Returns the data source's list unchanged, and that list may be empty.
     */
    override suspend fun execute(): List<Account> {
        return accountsDataSource.getAllActive()
    }
}
