/*
 * Declares the storage contract for transactions: creating income, expense and transfer records,
 * basic create, read, update and delete, copying, and lookups by account, category or period.
 * Every member is suspend, so callers must run them from a coroutine.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import java.time.LocalDateTime

interface TransactionsDataSource {
    suspend fun clear()
    suspend fun addIncome(
        category: Category,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ): Transaction
    suspend fun addExpense(
        category: Category,
        accountFrom: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ): Transaction
    /**
     * Unlike addIncome and addExpense, this returns nothing, so a caller that needs the stored
     * transfer must fetch it separately.
     */
    suspend fun addTransfer(
        accountFrom: Account,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    )
    /**
     * Returns a Long, whereas the list overload returns nothing.
     */
    suspend fun add(transaction: Transaction) : Long
    suspend fun add(transactions: List<Transaction>)
    suspend fun update(transaction: Transaction)
    suspend fun get(id: Long): Transaction?
    suspend fun delete(transaction: Transaction)
    suspend fun duplicate(transaction: Transaction) : Long
    suspend fun getByAccount(accountId: Long): List<Transaction>
    suspend fun getByCategory(categoryId: Long): List<Transaction>
    suspend fun getByPeriod(periodType: PeriodType): List<Transaction>
    /**
     * Takes a list of category ids and returns Double amounts keyed by Long id.
     */
    suspend fun getAmountsByCategoryIds(categoryIds: List<Long>): Map<Long, Double>
}
