/*
 * Implements CategoriesDataSource on top of CategoriesDao, mapping rows with CategoryMapper and
 * attaching the currency from preferences on each read. Deleting a category first reverses the
 * effect of its transactions on account balances. It then removes those transactions and finally
 * the category row. The order matters, because the balance corrections are computed from
 * transactions that are deleted afterwards.
 */
package com.zenretra.expensetracker.data.categories

import android.content.Context
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.categories.CategoryEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.transactions.TransactionType

internal class CategoriesRepository(
    private val context: Context,
    private val preferences: SettingsPreferences,
    private val categoriesDao: CategoriesDao,
    private val transactionsDao: TransactionsDao,
    private val accountsDao: AccountsDao,
    private val categoryMapper: CategoryMapper
) : CategoriesDataSource {

    /**
     * The currency is read once per call and shared by all mapped categories.
     */
    override suspend fun getAll(): List<Category> {
        val categories = categoriesDao.getAll()
        val currency = preferences.currency
        return categories.map { categoryMapper.toCategory(it, currency) }
    }

    override suspend fun getActive(): List<Category> {
        val categories = categoriesDao.getAllActive()
        val currency = preferences.currency
        return categories.map {
            categoryMapper.toCategory(
                it,
                currency
            )
        }
    }

    override suspend fun getArchived(): List<Category> {
        val categories = categoriesDao.getAllArchived()
        val currency = preferences.currency
        return categories.map {
            categoryMapper.toCategory(
                it,
                currency
            )
        }
    }

    override suspend fun get(id: Long): Category {
        return categoryMapper.toCategory(categoriesDao.get(id), preferences.currency)
    }

    override suspend fun add(category: Category): Long {
        throw NotImplementedError()
    }

    override suspend fun add(categories: List<Category>) {
        categoriesDao.insert(categories.map { categoryMapper.toEntity(it) })
    }

    override suspend fun add(
        name: String,
        type: CategoryType
    ): Category {
        // A new category gets the default icon and color and is not archived. It is then read back
        // by id so that the returned category carries the assigned id.
        val id = categoriesDao.insert(
            CategoryEntity(
                name = name,
                type = type,
                icon = Icon.DEFAULT,
                color = Color.C103,
                isArchived = false
            )
        )
        val currency = preferences.currency
        return categoryMapper.toCategory(categoriesDao.get(id), currency)
    }

    override suspend fun update(category: Category) {
        categoriesDao.update(categoryMapper.toEntity(category))
    }

    override suspend fun delete(category: Category) {
        // For any type other than EXPENSE or INCOME, no transactions or balances are touched, and
        // only the category row is deleted.
        when (category.type) {
            CategoryType.EXPENSE -> {
                // Expense transactions are grouped by source account, and each group's total is
                // added back to that account. For example, expenses of 10 and 5.5 from an account
                // holding 100 bring it to 115.5. An expense with a null accountFromId throws at
                // the !! operator.
                transactionsDao.getByCategory(category.id)
                    .filter { it.type == TransactionType.EXPENSE }
                    .groupBy { it.accountFromId!! }
                    .forEach { (accountFromId, transactions) ->
                        val amount = transactions.sumOf { it.amount }
                        val account = accountsDao.get(accountFromId)
                        accountsDao.update(account.copy(balance = account.balance + amount))
                    }

                // The transactions are deleted only after the balances have been corrected from
                // them.
                transactionsDao.deleteWhenCategoryId(category.id)
            }

            CategoryType.INCOME -> {
                // Income transactions are grouped by destination account, and each group's total
                // is subtracted from it. For example, incomes of 20 and 30 into an account holding
                // 100 leave it at 50. A null accountToId throws.
                transactionsDao.getByCategory(category.id)
                    .filter { it.type == TransactionType.INCOME }
                    .groupBy { it.accountToId!! }
                    .forEach { (accountToId, transactions) ->
                        val amount = transactions.sumOf { it.amount }
                        val account = accountsDao.get(accountToId)
                        accountsDao.update(account.copy(balance = account.balance - amount))
                    }

                transactionsDao.deleteWhenCategoryId(category.id)
            }

            else -> {}
        }
        // The category row is removed last, after its transactions.
        categoriesDao.delete(category.id)
    }

    override suspend fun clear() {
        categoriesDao.clear()
    }

}
