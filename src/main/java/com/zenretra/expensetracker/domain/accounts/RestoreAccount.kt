/*
 * Use case that passes an account and the needRestoreDefault flag unchanged to the data source's
 * restore call, adding no logic of its own.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class RestoreAccount(
    private val accountsDataSource: AccountsDataSource
) : InputUseCase<RestoreAccount.Params> {
    override suspend fun execute(params: Params) {
        accountsDataSource.restore(params.account, params.needRestoreDefault)
    }

    class Params(
        val account: Account,
        val needRestoreDefault: Boolean
    )
}
