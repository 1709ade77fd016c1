/*
 * Suspending storage contract for accounts that each account use case in this package is built on;
 * most of them forward a single call here, while two choose an account from getAllActive.
 */
package com.zenretra.expensetracker.domain.accounts

interface AccountsDataSource {

    suspend fun add(accounts: List<Account>)

    suspend fun add(name: String, type: AccountType): Account

    suspend fun add(account: Account): Long

    suspend fun update(account: Account)

    /**
     * The result is nullable, and GetAccountById hands a null result straight to its caller.
     */
    suspend fun get(id: Long): Account?

    suspend fun getAllActive(): List<Account>

    suspend fun makeDefault(account: Account)

    suspend fun delete(id: Long)

    suspend fun archive(account: Account, needNewDefault: Boolean)

    suspend fun restore(account: Account, needRestoreDefault: Boolean)

    suspend fun clear()
}
