/*
 * Use case that archives an account by passing the account and the needNewDefault flag unchanged
 * to AccountsDataSource.archive.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class ArchiveAccount(
        private val accountsDataSource: AccountsDataSource
): InputUseCase<ArchiveAccount.Params> {

    override suspend fun execute(params: Params) {
        accountsDataSource.archive(params.account, params.needNewDefault)
    }

    class Params(
            val account: Account,
            val needNewDefault: Boolean
    ) {
    }
}
