/*
 * Use case that picks an active account other than the excluded id, preferring one whose isDefault
 * flag is set.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.InputOutputUseCase

class GetAccountWithExclude(
    private val accountsDataSource: AccountsDataSource
): InputOutputUseCase<GetAccountWithExclude.Params, Account> {

    override suspend fun execute(params: Params): Account {
        val accounts = accountsDataSource.getAllActive().filter { it.id != params.excludeAccountId }
        val defaultAccount = accounts.find { it.isDefault }
        // With active ids 1 and 2, where 1 is the default, excluding 1 gives account 2; first()
        // throws NoSuchElementException when no other active account remains.
        return defaultAccount ?: accounts.first()
    }

    class Params(
        val excludeAccountId: Long
    )
}
