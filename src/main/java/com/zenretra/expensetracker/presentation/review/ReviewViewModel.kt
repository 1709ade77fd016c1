/*
 * Backs a review screen that breaks one period's transactions down by category, for either
 * expenses or incomes. The first load reads the currency, the categories and the current period's
 * transactions. Later period changes reload only the transactions, and all loads run on a
 * single-thread IO dispatcher. The cached lists are filtered by the selected transaction type,
 * grouped per category and posted as a Result with the total, currency and period. Each load is
 * bracketed by loading flags, and any failure is logged, reported and posted as an error.
 */
package com.zenretra.expensetracker.presentation.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.GetCategories
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByPeriod
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.analytics.Analytics
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalDateTime

class ReviewViewModel(
    private val preferences: SettingsPreferences,
    private val getCategories: GetCategories,
    private val getTransactionsByPeriod: GetTransactionsByPeriod
) : ViewModel() {
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    private val _resultLiveData = MutableLiveData<Result>()
    val resultLiveData: LiveData<Result> get() = _resultLiveData

    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> get() = _errorLiveData

    /**
     * Kept at this default until initLoading reads the stored currency.
     */
    private var currency = Currency.DOLLAR_US
    /**
     * Starts at the month containing now, and the prev/next methods step from this value.
     */
    private var periodType: PeriodType = PeriodType.Month(LocalDateTime.now())
    private var transactionType: TransactionType = TransactionType.EXPENSE

    /**
     * One IO thread at a time, in the order asked: the period chosen last is the one
     * loaded last, so an older load can't overwrite its transactions.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Cached lists that feed every mapping. Categories are filled once in initLoading, while
     * transactions are replaced on each period load. They stay empty until the first load
     * finishes, so an early switch of type posts no items and a zero total.
     */
    private var categories: List<Category> = mutableListOf()
    private var transactions: List<Transaction> = mutableListOf()

    init {
        initLoading()
    }

    /**
     * Steps back one unit of the same kind, so Month(15 March) becomes Month(15 February). AllTime
     * stays AllTime but still reloads.
     */
    fun loadFromPrevPeriod() {
        val newPeriodType = when (val currentPeriod = periodType) {
            is PeriodType.Day -> PeriodType.Day(currentPeriod.localDateTime.minusDays(1))
            is PeriodType.Week -> PeriodType.Week(currentPeriod.localDateTime.minusWeeks(1))
            is PeriodType.Month -> PeriodType.Month(currentPeriod.localDateTime.minusMonths(1))
            is PeriodType.Year -> PeriodType.Year(currentPeriod.localDateTime.minusYears(1))
            PeriodType.AllTime -> PeriodType.AllTime
        }
        // Set here at once, so a second quick tap steps from this period rather than from one
        // still loading.
        periodType = newPeriodType
        loadDataByPeriod(newPeriodType)
    }

    /**
     * Mirror of loadFromPrevPeriod that steps one unit forward.
     */
    fun loadFromNextPeriod() {
        val newPeriodType = when (val currentPeriod = periodType) {
            is PeriodType.Day -> PeriodType.Day(currentPeriod.localDateTime.plusDays(1))
            is PeriodType.Week -> PeriodType.Week(currentPeriod.localDateTime.plusWeeks(1))
            is PeriodType.Month -> PeriodType.Month(currentPeriod.localDateTime.plusMonths(1))
            is PeriodType.Year -> PeriodType.Year(currentPeriod.localDateTime.plusYears(1))
            PeriodType.AllTime -> PeriodType.AllTime
        }
        periodType = newPeriodType
        loadDataByPeriod(newPeriodType)
    }

    /**
     * Public entry that can also jump straight to any period.
     */
    fun loadDataByPeriod(period: PeriodType) {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                periodType = period
                // Only transactions are refetched here, and categories and currency keep the
                // values from initLoading.
                transactions = getTransactionsByPeriod.execute(GetTransactionsByPeriod.Params(period)).toMutableList()
                mapToItemsAndEmit()
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
            // Reached after both success and a caught failure, so the spinner is cleared either
            // way.
            emitLoading(false)
        }
    }

    /**
     * Switches type without any fetch. It re-maps the cached transactions at once on the caller's
     * thread.
     */
    fun loadExpenses() {
        this.transactionType = TransactionType.EXPENSE
        mapToItemsAndEmit()
    }

    fun loadIncomes() {
        this.transactionType = TransactionType.INCOME
        mapToItemsAndEmit()
    }

    private fun initLoading() {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                currency = preferences.currency
                categories = getCategories.execute().toMutableList()
                transactions = getTransactionsByPeriod.execute(GetTransactionsByPeriod.Params(periodType)).toMutableList()
                mapToItemsAndEmit()
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
            emitLoading(false)
        }
    }

    /**
     * The total counts every transaction of the selected type, including ones with a null or
     * unknown category, so the item amounts can sum to less than it. TRANSFER posts no items but
     * still posts its own total.
     */
    private fun mapToItemsAndEmit() {
        val totalTransactionsAmount = transactions.filter { it.type == transactionType }.sumOf { it.amount }
        val items = when (transactionType) {
            TransactionType.EXPENSE -> mapToExpensesItems(totalTransactionsAmount)
            TransactionType.INCOME -> mapToIncomesItems(totalTransactionsAmount)
            TransactionType.TRANSFER -> emptyList()
        }

        emitResult(items, totalTransactionsAmount, currency)
    }

    /**
     * Groups expense transactions by category id and sums each expense category's group, then
     * drops zero sums and sorts largest first. For example, Food with 30 and 20 plus Rent with 40
     * gives [Food 50, Rent 40]. Transactions with a null category fall under a null key that no
     * category looks up.
     */
    private fun mapToExpensesItems(totalAmount: Double): List<CategoriesDelegate.Item> {
        val transactionsByCategoryId = transactions
            .filter { it.type == TransactionType.EXPENSE }
            .groupBy { it.category?.id }

        return categories
            .asSequence()
            .filter { it.type == CategoryType.EXPENSE }
            .map { category ->
                CategoriesDelegate.Item(
                    category = category,
                    amount = transactionsByCategoryId[category.id]?.sumOf { it.amount } ?: 0.0,
                    totalAmount = totalAmount
                )
            }
            .filter { it.amount != 0.0 }
            .sortedByDescending { it.amount }
            .toMutableList()
    }

    /**
     * Same steps as mapToExpensesItems, using the INCOME transaction and category types.
     */
    private fun mapToIncomesItems(totalAmount: Double): List<CategoriesDelegate.Item> {
        val transactionsByCategoryId = transactions
            .filter { it.type == TransactionType.INCOME }
            .groupBy { it.category?.id }

        return categories
            .asSequence()
            .filter { it.type == CategoryType.INCOME }
            .map { category ->
                CategoriesDelegate.Item(
                    category = category,
                    amount = transactionsByCategoryId[category.id]?.sumOf { it.amount } ?: 0.0,
                    totalAmount = totalAmount
                )
            }
            .filter { it.amount != 0.0 }
            .sortedByDescending { it.amount }
            .toMutableList()
    }

    /**
     * postValue lets this run off the main thread. Quick successive posts may be merged, so
     * observers can see only the latest value.
     */
    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    /**
     * periodType is read at post time, not at fetch time.
     */
    private fun emitResult(items: List<Any>, totalAmount: Double, currency: Currency) {
        _resultLiveData.postValue(Result(items, totalAmount, currency, periodType))
    }

    /**
     * Passes only the throwable's message, which can be null.
     */
    private fun emitError(throwable: Throwable) {
        _errorLiveData.postValue(Event(throwable.message))
    }
}
