/*
 * Use case that hands the account to AccountsDataSource.makeDefault; this class itself changes no
 * isDefault flag.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class MakeAccountDefault(
        private val accountsDataSource: AccountsDataSource
): InputUseCase<MakeAccountDefault.Params> {

    override suspend fun execute(params: Params) {
        accountsDataSource.makeDefault(params.account)
    }

    class Params(
            val account: Account
    ) {
    }
}
