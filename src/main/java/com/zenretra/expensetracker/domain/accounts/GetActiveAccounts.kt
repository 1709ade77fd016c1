/*
 * Use case that returns the data source's list of active accounts without filtering or sorting it.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.OutputUseCase

class GetActiveAccounts(
        private val accountsDataSource: AccountsDataSource
): OutputUseCase<List<Account>> {

    override suspend fun execute(): List<Account> {
        return accountsDataSource.getAllActive()
    }
}
