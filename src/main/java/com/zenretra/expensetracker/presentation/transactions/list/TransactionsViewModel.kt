/*
 * Holds the transactions of one chosen period in memory and turns them into a flat list of display
 * rows: a period header, an income/expense summary, then a date row followed by that date's
 * transactions. The init load and each public call run on a one-thread IO dispatcher, change the
 * cached transactions there, rebuild the rows with prepareItems and post them through LiveData.
 * Updates, deletions and duplicates patch the cached list instead of reloading it, while the init
 * load and loadTransactionsByPeriod query GetTransactionsByPeriod. Any failure is logged, reported
 * to Analytics and posted as an error event carrying the exception message.
 */
package com.zenretra.expensetracker.presentation.transactions.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.base.extensions.getWeekNumberExt
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.GetTransaction
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByPeriod
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.analytics.Analytics
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import timber.log.Timber

internal class TransactionsViewModel(
    private val preferences: SettingsPreferences,
    private val getTransaction: GetTransaction,
    private val getTransactionsByPeriod: GetTransactionsByPeriod,
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean>
        get() = _loadingLiveData

    /**
     * Rows come in a fixed order: Item.Period, Item.Info, then for each date an Item.Date followed
     * by Item.Expense, Item.Income or Item.Transfer rows, so observers must switch on the runtime
     * type.
     */
    private val _itemsLiveData = MutableLiveData<List<Any>>()
    val itemsLiveData: LiveData<List<Any>>
        get() = _itemsLiveData

    /**
     * The wrapped message is null when the exception has none.
     */
    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>>
        get() = _errorLiveData

    /**
     * One IO thread at a time, in the order asked: transactions is read and changed
     * only there, and the period chosen last is the one loaded last.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Replaced wholesale on each load and edited in place by the update, duplicate and delete
     * handlers, always on the dispatcher.
     */
    private var transactions: MutableList<Transaction> = mutableListOf()
    /**
     * Overwritten from preferences only in initLoading, so a currency changed later shows up only
     * in a new instance.
     */
    private var currency: Currency = Currency.DOLLAR_US
    /**
     * Starts at the current month, which is the period initLoading loads.
     */
    private var periodType: PeriodType = PeriodType.Month(LocalDateTime.now())

    init {
        initLoading()
    }

    fun onTransactionUpdated(transaction: Transaction) {
        viewModelScope.launch(dispatcher) {
            try {
                // Removing and re-inserting at the same index keeps the row's slot; if no cached
                // transaction has this id, nothing is changed or posted.
                val itemIndex = transactions.indexOfFirst { it.id == transaction.id }
                if (itemIndex != -1) {
                    transactions.removeAt(itemIndex)
                    transactions.add(itemIndex, transaction)
                    emitItems(prepareItems())
                }
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun addDuplicatedTransaction(id: Long) {
        viewModelScope.launch(dispatcher) {
            try {
                // The !! throws when no transaction has this id; the catch below turns that into
                // an error event.
                val transaction = getTransaction.execute(GetTransaction.Params(id))!!

                // Only add the duplicate when it falls into the currently shown period
                when (val type = periodType) {
                    is PeriodType.AllTime -> {
                        // All-time accepts any date, so the duplicate is always added.
                        transactions.add(transaction)
                        emitItems(prepareItems())
                    }
                    is PeriodType.Day ->
                        if (type.localDateTime.toLocalDate() == transaction.localDateTime.toLocalDate()) {
                            transactions.add(transaction)
                            emitItems(prepareItems())
                        }
                    is PeriodType.Month ->
                        if (type.localDateTime.year == transaction.localDateTime.year &&
                            type.localDateTime.month == transaction.localDateTime.month
                        ) {
                            transactions.add(transaction)
                            emitItems(prepareItems())
                        }
                    is PeriodType.Week ->
                        if (type.localDateTime.year == transaction.localDateTime.year &&
                            type.localDateTime.getWeekNumberExt() == transaction.localDateTime.getWeekNumberExt()
                        ) {
                            // Both the calendar year and the week number from getWeekNumberExt
                            // must match, so equal week numbers in different years don't count as
                            // the same week.
                            transactions.add(transaction)
                            emitItems(prepareItems())
                        }
                    is PeriodType.Year ->
                        if (type.localDateTime.year == transaction.localDateTime.year) {
                            transactions.add(transaction)
                            emitItems(prepareItems())
                        }
                }
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun onTransactionDeleted(id: Long) {
        viewModelScope.launch(dispatcher) {
            try {
                // An id not in the cache is ignored without posting anything.
                val itemIndex = transactions.indexOfFirst { it.id == id }
                if (itemIndex != -1) {
                    transactions.removeAt(itemIndex)
                    emitItems(prepareItems())
                }
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun loadTransactionsByPeriod(type: PeriodType) {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                // periodType changes before the query, so if the query throws, the header and
                // later duplicate checks use the new period while transactions still hold the
                // previous list.
                periodType = type
                transactions = getTransactionsByPeriod.execute(GetTransactionsByPeriod.Params(periodType)).toMutableList()
                emitItems(prepareItems())
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
            // Reached after success or failure, because the catch swallows every Throwable.
            emitLoading(false)
        }
    }

    private fun initLoading() {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                // Currency is read on the dispatcher before the first rows are built, so the
                // summary and rows use the stored currency.
                currency = preferences.currency
                transactions = getTransactionsByPeriod.execute(GetTransactionsByPeriod.Params(periodType)).toMutableList()
                emitItems(prepareItems())
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
            emitLoading(false)
        }
    }

    private fun prepareItems(): List<Any> {
        // Newest first, grouped by day
        val sorted = transactions.sortedWith(compareBy({ it.localDateTime }, { it.id })).reversed()
        // groupBy keeps first-appearance order, so dates run newest first and each group keeps the
        // sorted order.
        val groupedTransactions = sorted.groupBy { it.localDateTime.toLocalDate() }
        val res = mutableListOf<Any>()
        res.add(Item.Period(periodType))
        // Transfers count in neither sum; e.g. expenses 30 and 20 with one income of 100 give
        // total 100 − 50 = 50.
        val expenses = transactions.filter { it.type == TransactionType.EXPENSE }.sumOf { it.amount }
        val incomes = transactions.filter { it.type == TransactionType.INCOME }.sumOf { it.amount }
        res.add(Item.Info(expensesAmount = expenses, incomesAmount = incomes, totalAmount = incomes - expenses, currency = currency))
        groupedTransactions.forEach { (localDate, items) ->
            res.add(Item.Date(localDate))
            items.map {
                when (it.type) {
                    TransactionType.EXPENSE -> Item.Expense(transaction = it, currency)
                    TransactionType.INCOME -> Item.Income(transaction = it, currency)
                    TransactionType.TRANSFER -> Item.Transfer(transaction = it, currency)
                }
            }.run {
                res.addAll(this)
            }
        }
        return res
    }

    private fun emitLoading(isLoading: Boolean) {
        // postValue hands the value to the main thread; if several posts happen before it runs,
        // observers see only the last one.
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitItems(items: List<Any>) {
        _itemsLiveData.postValue(items)
    }

    private fun emitError(throwable: Throwable) {
        _errorLiveData.postValue(Event(throwable.message))
    }
}
