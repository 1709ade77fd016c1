/*
 * Implements AccountsDataSource on top of AccountsDao, converting rows with AccountMapper and
 * attaching the currency from preferences on each read. Writes turn domain accounts back into
 * entities. The default flag is managed across several rows: makeDefault clears every flag first,
 * archive can promote another account, and restore can hand the flag back. Deleting an account
 * removes its transactions first and then the account row.
 */
package com.zenretra.expensetracker.data.accounts

import android.content.Context
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.accounts.AccountEntity
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon

internal class AccountsRepository(
    private val context: Context,
    private val preferences: SettingsPreferences,
    private val transactionsDao: TransactionsDao,
    private val accountsDao: AccountsDao,
    private val accountMapper: AccountMapper
) : AccountsDataSource {


    /**
     * The currency is read once and applied to every mapped account.
     */
    override suspend fun getAllActive(): List<Account> {
        val accounts = accountsDao.getAllActive()
        val currency = preferences.currency
        return accounts.map {
            accountMapper.toAccount(it, currency)
        }
    }

    override suspend fun get(id: Long): Account {
        return accountMapper.toAccount(accountsDao.get(id), preferences.currency)
    }

    override suspend fun add(account: Account): Long {
        return accountsDao.insert(accountMapper.toEntity(account))
    }

    override suspend fun add(accounts: List<Account>) {
        accountsDao.insert(accounts.map { accountMapper.toEntity(it) })
    }

    override suspend fun add(
        name: String,
        type: AccountType
    ): Account {
        // A new account starts with zero balance and goal, the default icon and color, and is
        // neither default nor archived.
        val id = accountsDao.insert(
            AccountEntity(
                name = name,
                type = type,
                balance = 0.00,
                goalAmount = 0.00,
                icon = Icon.DEFAULT,
                color = Color.C103,
                isDefault = false,
                isArchived = false
            )
        )
        // The row is read back by its inserted id, so the returned account carries the id the
        // database assigned.
        return accountMapper.toAccount(accountsDao.get(id), preferences.currency)
    }

    override suspend fun update(account: Account) {
        accountsDao.update(accountMapper.toEntity(account))
    }

    override suspend fun makeDefault(account: Account) {
        // Every default flag is cleared before the account is written, so afterwards only the
        // given account can be default. Its own isDefault value is written exactly as passed.
        accountsDao.setAllNotDefault()
        accountsDao.update(accountMapper.toEntity(account))
    }

    override suspend fun archive(
        account: Account,
        needNewDefault: Boolean
    ) {
        // The account is written before the active list is read, so the list reflects its new
        // state.
        accountsDao.update(accountMapper.toEntity(account))
        if (needNewDefault) {
            val accounts = accountsDao.getAllActive()
            if(accounts.isNotEmpty()) {
                // The first account in the active list becomes default. If no active accounts
                // remain, nothing is promoted and no account is default.
                val new = accounts.first().copy(isDefault = true)
                accountsDao.update(new)
            }
        }
    }

    override suspend fun restore(
        account: Account,
        needRestoreDefault: Boolean
    ) {
        accountsDao.update(accountMapper.toEntity(account))
        if (needRestoreDefault) {
            val accounts = accountsDao.getAllActive()
            // Every active account is rewritten so that isDefault is true only for the matching
            // id. For example, with active ids 1, 3 and 5, restoring 3 leaves 3 as default and
            // clears 1 and 5.
            accountsDao.update(accounts.map { it.copy(isDefault = it.id == account.id) })
        }
    }

    override suspend fun delete(id: Long) {
        // The account's transactions are removed before the account itself.
        transactionsDao.deleteWhenAccountId(id)
        accountsDao.delete(id)
    }

    override suspend fun clear() {
        accountsDao.clear()
    }

}
