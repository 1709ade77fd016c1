/*
 * Use case that returns the first active account whose isDefault flag is set, or else the first
 * active account.
 */
package com.zenretra.expensetracker.domain.accounts

import com.zenretra.expensetracker.domain.OutputUseCase

class GetDefaultOrFirstAccount(
    private val accountsDataSource: AccountsDataSource
): OutputUseCase<Account> {

    override suspend fun execute(): Account {
        val accounts = accountsDataSource.getAllActive()
        return accounts.filter { it.isDefault }.run {
            if (isNotEmpty()) {
                first()
            } else {
                // If there are no active accounts, first() is called on an empty list and throws
                // NoSuchElementException.
                accounts.first()
            }
        }
    }
}
