/*
 * Reads and writes transactions in the local database and keeps account balances in step with
 * them. Reads go through the transactions DAO and then through prepareTransactions or get. Those
 * load the referenced categories and accounts and pass them, with the settings currency, to the
 * transaction mapper. Each write changes the transaction row and also rewrites balances through
 * the accounts DAO: an expense lowers its source account, an income raises its target account, and
 * a transfer does both. update, duplicate and delete apply the difference, repeat or undo those
 * balance effects before writing the row.
 */
package com.zenretra.expensetracker.data.transactions

import android.content.Context
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.extensions.toMillis
import com.zenretra.expensetracker.data.accounts.AccountMapper
import com.zenretra.expensetracker.data.categories.CategoryMapper
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import java.time.Instant
import java.time.LocalDateTime

/**
 * Implements TransactionsDataSource over three DAOs and three mappers. preferences supplies the
 * currency on every read and the first day of the month for monthly periods, and weekDataHelper
 * supplies week bounds.
 */
internal class TransactionsRepository(
    private val context: Context,
    private val preferences: SettingsPreferences,
    private val weekDataHelper: WeekDataHelper,
    private val transactionMapper: TransactionMapper,
    private val categoryMapper: CategoryMapper,
    private val accountMapper: AccountMapper,
    private val transactionsDao: TransactionsDao,
    private val categoriesDao: CategoriesDao,
    private val accountsDao: AccountsDao
) : TransactionsDataSource {

    /**
     * Turns the period into a millisecond range and loads the rows in it. Each range starts on the
     * first day at 00:00:00 and ends on the last day at 23:59:59, built from the period's
     * LocalDateTime and converted by toMillis.
     */
    override suspend fun getByPeriod(periodType: PeriodType): List<Transaction> {
        var fromMillis: Long = 0
        var toMillis: Long = 0
        if (periodType is PeriodType.Day) {
            val date = periodType.localDateTime
            fromMillis =
                date.withHour(0).withMinute(0).withSecond(0).withNano(0).toMillis()
            toMillis = date.withHour(23).withMinute(59).withSecond(59).toMillis()
        } else if (periodType is PeriodType.Week) {
            // Week bounds come from weekDataHelper, so which days start and end the week is
            // decided there. Only the time of day is set here.
            val weekData = weekDataHelper.getWeekData(periodType.localDateTime)
            fromMillis = weekData.dateTimeFrom.withHour(0).withMinute(0)
                .withSecond(0).withNano(0)
                .toMillis()
            toMillis = weekData.dateTimeTo.withHour(23).withMinute(59)
                .withSecond(59)
                .toMillis()
        } else if (periodType is PeriodType.Month) {
            val date = periodType.localDateTime
            // The month period starts on the configured first day, clamped to the month's length:
            // with a first day of 31 in a 30-day month it starts on the 30th.
            val firstDayOfMonth = preferences.firstDayOfMonth
            val maxDayOfMonth = date.toLocalDate().lengthOfMonth()
            var from = date.withDayOfMonth(
                if (firstDayOfMonth < maxDayOfMonth) firstDayOfMonth else maxDayOfMonth
            )
            // With a first day of 1 the period is the calendar month, from day 1 to the last day.
            var to = date.withDayOfMonth(maxDayOfMonth)
            // With a custom first day the period ends the day before it in the next month
            if (firstDayOfMonth != 1) {
                // Example: a first day of 25 and a date of 10 March gives 25 March to 24 April,
                // since April has 30 days and 24 fits. With a first day of 31 and a February date
                // in a non-leap year, the period runs from 28 February to 30 March. The period is
                // always built from the given date's month, even when that date falls before the
                // first day.
                val nextDate = date.plusMonths(1)
                val dayOfNextMonth = nextDate.toLocalDate().lengthOfMonth()
                to = nextDate.withDayOfMonth(
                    if (firstDayOfMonth - 1 < dayOfNextMonth) firstDayOfMonth - 1
                    else dayOfNextMonth
                )
            }
            
            from = from.withHour(0).withMinute(0).withSecond(0).withNano(0)
            to = to.withHour(23).withMinute(59).withSecond(59)
            
            fromMillis = from.toMillis()
            toMillis = to.toMillis()
        } else if (periodType is PeriodType.Year) {
            val date = periodType.localDateTime
            fromMillis =
                date.withDayOfYear(1).withHour(0).withMinute(0).withSecond(0)
                    .withNano(0)
                    .toMillis()
            // lengthOfYear gives 365 or 366, so the range ends on 31 December.
            toMillis = date.withDayOfYear(date.toLocalDate().lengthOfYear()).withHour(23)
                .withMinute(59).withSecond(59).toMillis()
        } else if (periodType is PeriodType.AllTime) {
            // Round-tripping through Instant leaves the extreme Long values unchanged, so the
            // range covers every stored timestamp.
            fromMillis = Instant.ofEpochMilli(Long.MIN_VALUE).toEpochMilli()
            toMillis = Instant.ofEpochMilli(Long.MAX_VALUE).toEpochMilli()
        }
        return prepareTransactions(transactionsDao.getByPeriod(fromMillis, toMillis))
    }

    override suspend fun getByAccount(accountId: Long): List<Transaction> {
        return prepareTransactions(transactionsDao.getByAccount(accountId))
    }

    override suspend fun getByCategory(categoryId: Long): List<Transaction> {
        return prepareTransactions(transactionsDao.getByCategory(categoryId))
    }

    /**
     * Sums the amounts of the rows found for the given categories, keyed by category id. A
     * category with no rows is absent from the map rather than mapped to zero.
     */
    override suspend fun getAmountsByCategoryIds(categoryIds: List<Long>): Map<Long, Double> {
        val transactionEntities = transactionsDao.getByCategories(categoryIds)
        // The !! throws if the DAO returns a row without a category id.
        val grouped = transactionEntities.groupBy { it.categoryId!! }
        return grouped.mapValues { entry ->
            entry.value.sumOf { it.amount }
        }
    }

    /**
     * Loads every category and account the rows refer to with one DAO call each, instead of one
     * query per row, then attaches them to each mapped transaction. Null ids are dropped and
     * duplicates removed before the queries, so an empty input list queries with empty id lists.
     */
    private fun prepareTransactions(transactionEntities: List<TransactionEntity>): List<Transaction> {
        val categoryIds: List<Long> = transactionEntities.mapNotNull { it.categoryId }.distinct()
        val accountIds: List<Long> =
            (transactionEntities.mapNotNull { it.accountFromId } + transactionEntities.mapNotNull { it.accountToId })
                .distinct()
        val currency = preferences.currency

        // Indexed by id; if the DAO returns the same id twice, the first mapped entry wins. An id
        // that isn't found gives a null lookup below, which is passed to the mapper as is.
        val categories =
            categoriesDao.get(categoryIds).map { categoryMapper.toCategory(it, currency) }
                .groupBy { it.id }
                .mapValues { it.value.first() }
        val accounts =
            accountsDao.get(accountIds).map { accountMapper.toAccount(it, currency) }
                .groupBy {
                    it.id
                }
                .mapValues { it.value.first() }

        // Which ids are looked up depends on the type. An expense uses its category and source
        // account, an income its category and target account, and a transfer both accounts and no
        // category, matching the fields each add method sets.
        return transactionEntities.map { transactionEntity ->
            when (transactionEntity.type) {
                // The accounts are passed by position here, so the fourth argument is the source
                // account; the other branches name accountTo and accountFrom explicitly.
                TransactionType.EXPENSE ->
                    transactionMapper.toTransaction(
                        transactionEntity,
                        currency,
                        categories[transactionEntity.categoryId],
                        accounts[transactionEntity.accountFromId],
                    )

                TransactionType.INCOME ->
                    transactionMapper.toTransaction(
                        transactionEntity,
                        currency,
                        categories[transactionEntity.categoryId],
                        accountTo = accounts[transactionEntity.accountToId]
                    )

                TransactionType.TRANSFER ->
                    transactionMapper.toTransaction(
                        transactionEntity,
                        currency,
                        accountFrom = accounts[transactionEntity.accountFromId],
                        accountTo = accounts[transactionEntity.accountToId]
                    )
            }
        }
    }

    /**
     * Loads one transaction with single-row category and account queries, and returns null only
     * when no row has that id. The !! on the ids throws if a row lacks an id its type needs, for
     * example an expense stored without a category.
     */
    override suspend fun get(id: Long): Transaction? {
        val transactionEntity = transactionsDao.get(id) ?: return null
        val currency = preferences.currency

        when (transactionEntity.type) {
            TransactionType.EXPENSE -> {
                val category = categoryMapper.toCategory(
                    categoriesDao.get(transactionEntity.categoryId!!),
                    currency
                )
                val accountFrom = accountMapper.toAccount(
                    accountsDao.get(transactionEntity.accountFromId!!),
                    currency
                )
                return transactionMapper.toTransaction(transactionEntity, currency, category, accountFrom)
            }
            TransactionType.INCOME -> {
                val category = categoryMapper.toCategory(
                    categoriesDao.get(transactionEntity.categoryId!!),
                    currency
                )
                val accountTo = accountMapper.toAccount(
                    accountsDao.get(transactionEntity.accountToId!!),
                    currency
                )
                return transactionMapper.toTransaction(
                    transactionEntity,
                    currency,
                    category,
                    accountTo = accountTo
                )
            }
            TransactionType.TRANSFER -> {
                val accountFrom = accountMapper.toAccount(
                    accountsDao.get(transactionEntity.accountFromId!!),
                    currency
                )
                val accountTo = accountMapper.toAccount(
                    accountsDao.get(transactionEntity.accountToId!!),
                    currency
                )
                return transactionMapper.toTransaction(
                    transactionEntity,
                    currency,
                    accountFrom = accountFrom,
                    accountTo = accountTo
                )
            }
        }
    }

    override suspend fun add(transaction: Transaction): Long {
        throw NotImplementedError()
    }

    override suspend fun add(transactions: List<Transaction>) {
        throw NotImplementedError()
    }

    /**
     * Inserts an expense row, then lowers the source account's balance by the amount. The new
     * balance is computed from the balance on the passed Account rather than re-read: a balance of
     * 100 and an amount of 30 stores 70.
     */
    override suspend fun addExpense(
        category: Category,
        accountFrom: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ): Transaction {
        val transactionEntity = TransactionEntity(
            type = TransactionType.EXPENSE,
            amount = amount,
            note = note,
            date = localDateTime,
            categoryId = category.id,
            accountFromId = accountFrom.id,
        )
        val id = transactionsDao.insert(transactionEntity)

        val updatedAccountFrom = accountFrom.copy(balance = accountFrom.balance - amount)
        val updatedAccountFromEntity = accountMapper.toEntity(updatedAccountFrom)
        accountsDao.update(updatedAccountFromEntity)

        // Re-reads the row by the id returned from insert, so the result carries the stored id.
        // The copied accountFrom is the Account as passed in, with its balance from before the
        // deduction.
        val transactionEntityFull = transactionsDao.get(id)!!
        val currency = preferences.currency
        return transactionMapper.toTransaction(transactionEntityFull, currency)
            .copy(
                category = category,
                accountFrom = accountFrom
            )
    }

    /**
     * Mirrors addExpense for income: the target account gains the amount, so a balance of 100 and
     * an amount of 30 stores 130. The returned transaction holds the target account as passed in.
     */
    override suspend fun addIncome(
        category: Category,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ): Transaction {
        val transactionEntity = TransactionEntity(
            type = TransactionType.INCOME,
            amount = amount,
            note = note,
            date = localDateTime,
            categoryId = category.id,
            accountToId = accountTo.id,
        )
        val id = transactionsDao.insert(transactionEntity)

        val updatedAccountTo = accountTo.copy(balance = accountTo.balance + amount)
        val updatedAccountToEntity = accountMapper.toEntity(updatedAccountTo)
        accountsDao.update(updatedAccountToEntity)

        val transactionEntityFull = transactionsDao.get(id)!!
        val currency = preferences.currency
        return transactionMapper.toTransaction(transactionEntityFull, currency)
            .copy(
                category = category,
                accountTo = accountTo
            )
    }

    /**
     * Inserts the transfer row, then credits the target and debits the source, each from the
     * balance on the passed Account objects. Nothing is returned, unlike addExpense and addIncome.
     */
    override suspend fun addTransfer(
        accountFrom: Account,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) {
        val transactionEntity = TransactionEntity(
            type = TransactionType.TRANSFER,
            amount = amount,
            note = note,
            date = localDateTime,
            accountFromId = accountFrom.id,
            accountToId = accountTo.id,
        )
        transactionsDao.insert(transactionEntity)

        val updatedAccountTo = accountTo.copy(balance = accountTo.balance + amount)
        val updatedAccountToEntity = accountMapper.toEntity(updatedAccountTo)
        accountsDao.update(updatedAccountToEntity)

        val updatedAccountFrom = accountFrom.copy(balance = accountFrom.balance - amount)
        val updatedAccountFromEntity = accountMapper.toEntity(updatedAccountFrom)
        accountsDao.update(updatedAccountFromEntity)
    }

    /**
     * Reconciles balances for the edit before saving the row: the stored row gives the old amount
     * and accounts, and the passed transaction gives the new ones. The amount step runs before the
     * account step, and the account step re-reads balances from the DAO, so it sees the amount
     * change. The !! throws if no row has this id.
     */
    override suspend fun update(transaction: Transaction) {
        val transactionEntity = transactionsDao.get(transaction.id)!!
        when (transaction.type) {
            TransactionType.EXPENSE -> {
                // Both branches come to balance minus (new minus old): stored 50 and new 80
                // charges the account 30 more, while new 20 refunds 30. The difference goes to the
                // account on the edited transaction and is skipped when it has none.
                if (transaction.amount != transactionEntity.amount) {
                    transaction.accountFrom?.let { account ->
                        val accountEntityFrom = accountsDao.get(account.id)
                        accountEntityFrom.copy(
                            balance = if (transaction.amount > transactionEntity.amount) {
                                accountEntityFrom.balance - (transaction.amount - transactionEntity.amount)
                            } else {
                                accountEntityFrom.balance + (transactionEntity.amount - transaction.amount)
                            }
                        ).run {
                            accountsDao.update(this)
                        }
                    }
                }
                // A new source account takes the stored amount over from the old one, so with the
                // difference above the old account is refunded the old amount and the new one
                // charged the new amount. The !! throws if the edited expense has no source account.
                if (transaction.accountFrom!!.id != transactionEntity.accountFromId) {
                    // Example: stored 50 on account A, edited to 80 on account B. The step above
                    // charges B 30, then updateAccountFrom gives A back 50 and charges B 50,
                    // leaving A up 50 and B down 80.
                    updateAccountFrom(transactionEntity, transaction)
                }

            }
            TransactionType.INCOME -> {
                // The signs are the reverse of the expense case: stored 50 and new 80 credits the
                // target account 30 more, while new 20 takes 30 back.
                if (transaction.amount != transactionEntity.amount) {
                    transaction.accountTo?.let { account ->
                        val accountEntityTo = accountsDao.get(account.id)
                        accountEntityTo.copy(
                            balance = if (transaction.amount > transactionEntity.amount) {
                                accountEntityTo.balance + (transaction.amount - transactionEntity.amount)
                            } else {
                                accountEntityTo.balance - (transactionEntity.amount - transaction.amount)
                            }
                        ).run {
                            accountsDao.update(this)
                        }
                    }
                }
                // Same order as the expense case: the amount difference lands on the new target,
                // then updateAccountTo takes the stored amount from the old target and adds it to
                // the new one. Its arguments go transaction first, unlike updateAccountFrom. The
                // !! throws if the edited income has no target account.
                if (transaction.accountTo!!.id != transactionEntity.accountToId) {
                    updateAccountTo(transaction, transactionEntity)
                }
            }
            TransactionType.TRANSFER -> {
                if (transaction.amount != transactionEntity.amount) {
                    // Runs only when both sides are set. Both balances are re-read, shifted by the
                    // difference in opposite directions and written one after the other: stored 50
                    // and new 80 lowers the source by 30 and raises the target by 30.
                    if (transaction.accountFrom != null && transaction.accountTo != null) {
                        var accountEntityFrom = accountsDao.get(transaction.accountFrom!!.id)
                        var accountEntityTo = accountsDao.get(transaction.accountTo!!.id)
                        if (transaction.amount > transactionEntity.amount) {
                            val difference = transaction.amount - transactionEntity.amount
                            accountEntityFrom = accountEntityFrom.copy(
                                balance = accountEntityFrom.balance - difference
                            )
                            accountEntityTo = accountEntityTo.copy(
                                balance = accountEntityTo.balance + difference
                            )
                        } else {
                            val difference = transactionEntity.amount - transaction.amount
                            accountEntityFrom = accountEntityFrom.copy(
                                balance = accountEntityFrom.balance + difference
                            )
                            accountEntityTo = accountEntityTo.copy(
                                balance = accountEntityTo.balance - difference
                            )
                        }
                        accountsDao.update(accountEntityFrom)
                        accountsDao.update(accountEntityTo)
                    }
                }
                // Each changed side takes the stored amount over from its previous account.
                if (transaction.accountFrom!!.id != transactionEntity.accountFromId) {
                    updateAccountFrom(transactionEntity, transaction)
                }
                if (transaction.accountTo!!.id != transactionEntity.accountToId) {
                    updateAccountTo(transaction, transactionEntity)
                }
            }
        }

        // The row is saved last, so the stored row read at the start still held the old amount and
        // accounts for every step above.
        transactionsDao.update(transactionMapper.toEntity(transaction))
    }

    /**
     * Applies the transaction's balance effect once more, reading each account fresh from the DAO,
     * then inserts a new row with the same fields. No id is copied, so the insert creates a new
     * row, and its id is returned. An account missing from the transaction is skipped in the
     * balance step and stored as a null id.
     */
    override suspend fun duplicate(transaction: Transaction): Long {
        when (transaction.type) {
            TransactionType.EXPENSE -> {
                transaction.accountFrom?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance - transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
            TransactionType.INCOME -> {
                transaction.accountTo?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance + transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
            TransactionType.TRANSFER -> {
                transaction.accountFrom?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance - transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
                transaction.accountTo?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance + transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
        }

        val transactionEntity = TransactionEntity(
            amount = transaction.amount,
            note = transaction.note,
            date = transaction.localDateTime,
            type = transaction.type,
            categoryId = transaction.category?.id,
            accountFromId = transaction.accountFrom?.id,
            accountToId = transaction.accountTo?.id,
        )
        return transactionsDao.insert(transactionEntity)
    }

    /**
     * Undoes the balance effect using the amount and accounts on the passed transaction, not the
     * stored row. An expense of 30 gives its source account 30 back, an income of 30 takes 30 from
     * its target, and a transfer reverses both sides. The row is deleted by id only after the
     * balances are written.
     */
    override suspend fun delete(transaction: Transaction) {
        when (transaction.type) {
            TransactionType.EXPENSE -> {
                transaction.accountFrom?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance + transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
            TransactionType.INCOME -> {
                transaction.accountTo?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance - transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
            TransactionType.TRANSFER -> {
                transaction.accountFrom?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance + transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
                transaction.accountTo?.let { account ->
                    accountsDao.get(account.id).run {
                        copy(balance = balance - transaction.amount).let {
                            accountsDao.update(it)
                        }
                    }
                }
            }
        }

        transactionsDao.delete(transaction.id)
    }

    /**
     * Removes transaction rows through the DAO; no account balance is changed here.
     */
    override suspend fun clear() {
        transactionsDao.clear()
    }

    // Moves the stored amount back to the previous source account and takes it from the new one
    private fun updateAccountFrom(
        transactionEntity: TransactionEntity,
        transaction: Transaction
    ) {
        // Uses the stored amount, not the edited one, because update has already applied the
        // amount difference to the new account. Both accounts are read fresh and written in one
        // update call. Example: stored 50 gives the old account +50 and the new one −50.
        val updatedAccountEntity = accountsDao.get(transactionEntity.accountFromId!!).run {
            copy(balance = balance + transactionEntity.amount)
        }
        val updatedNewAccountEntity = accountsDao.get(transaction.accountFrom!!.id).run {
            copy(balance = balance - transactionEntity.amount)
        }
        accountsDao.update(listOf(updatedAccountEntity, updatedNewAccountEntity))
    }

    // Takes the stored amount from the previous target account and adds it to the new one
    private fun updateAccountTo(
        transaction: Transaction,
        transactionEntity: TransactionEntity
    ) {
        // Uses the stored amount for the same reason as updateAccountFrom: the difference was
        // already applied to the new target. Stored 50 gives the old target −50 and the new target
        // +50, written together.
        val updatedAccountEntity = accountsDao.get(transactionEntity.accountToId!!).run {
            copy(balance = balance - transactionEntity.amount)
        }
        val updatedNewAccountEntity = accountsDao.get(transaction.accountTo!!.id).run {
            copy(balance = balance + transactionEntity.amount)
        }
        accountsDao.update(listOf(updatedAccountEntity, updatedNewAccountEntity))
    }
}
