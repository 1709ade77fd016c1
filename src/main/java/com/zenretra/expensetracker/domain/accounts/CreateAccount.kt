/*
 * Use case that creates an account from a name and an AccountType by delegating to
 * AccountsDataSource.add; it returns the Account the data source builds and does no checks of its
 * own.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputOutputUseCase

class CreateAccount(
        private val accountsDataSource: AccountsDataSource
): InputOutputUseCase<CreateAccount.Params, Account> {

    override suspend fun execute(params: Params): Account {
        return accountsDataSource.add(params.name, params.type)
    }

    class Params(
            val name: String,
            val type: AccountType
    ) {
    }
}
