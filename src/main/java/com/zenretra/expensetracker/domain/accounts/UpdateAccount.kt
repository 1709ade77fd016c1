/*
 * Use case that hands the wrapped account to the data source's update call, with no checks or
 * changes of its own.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputUseCase

class UpdateAccount(
    private val accountsDataSource: AccountsDataSource
) : InputUseCase<UpdateAccount.Params> {
    override suspend fun execute(params: Params) {
        accountsDataSource.update(params.account)
    }

    class Params(
        val account: Account
    )
}
