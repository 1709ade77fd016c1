package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class MakeAccountDefault(
        private val accountsDataSource: AccountsDataSource
): InputUseCase<MakeAccountDefault.Params> {

    /**
     * Takes the whole Account rather than an id; the data source applies the change.
     */
    override suspend fun execute(params: Params) {
        accountsDataSource.makeDefault(params.account)
    }

    class Params(
            val account: Account
    ) {
    }
}
