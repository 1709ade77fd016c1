/*
 * Use case that removes an account through AccountsDataSource.delete, sending only the id rather
 * than the Account object.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class DeleteAccount(
        private val accountsDataSource: AccountsDataSource
): InputUseCase<DeleteAccount.Params> {

    override suspend fun execute(params: Params) {
        accountsDataSource.delete(params.id)
    }

    class Params(
            val id: Long
    ) {
    }
}
