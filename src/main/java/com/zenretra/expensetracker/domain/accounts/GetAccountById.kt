/*
 * Use case that looks up one account by id through the data source and returns a null result as it
 * is.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputOutputUseCase

class GetAccountById(
        private val accountsDataSource: AccountsDataSource
): InputOutputUseCase<GetAccountById.Params, Account?> {

    override suspend fun execute(params: Params): Account? {
        return accountsDataSource.get(params.id)
    }

    class Params(
            val id: Long
    ) {
    }
}
