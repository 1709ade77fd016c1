/*
 * Shows the active expense and income categories with each one's totals for the month in which the
 * view model was created, and saves new expense and income transactions from that screen.
 * Construction starts a load of categories, currency and that month's transactions. Every later
 * edit changes the in-memory lists and then rebuilds and posts the full screen state. All of this
 * work runs in call order on one IO worker, so an edit made during a load runs after the load and
 * applies to the fresh lists. Results, the loading flag, default-account lookups and error
 * messages reach the UI through separate LiveData streams.
 */
package com.zenretra.expensetracker.presentation.categories.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.CheckFirstRun
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.GetDefaultOrFirstAccount
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.GetActiveCategories
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.AddExpenseTransaction
import com.zenretra.expensetracker.domain.transactions.AddIncomeTransaction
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

/**
 * Each public method only starts a coroutine, or posts a value and starts one, then returns. Its
 * outcome reaches the UI later through postValue, so observers run it on the main thread.
 */
class CategoriesViewModel(
    private val preferences: SettingsPreferences,
    private val checkFirstRun: CheckFirstRun,
    private val getActiveCategories: GetActiveCategories,
    private val getDefaultOrFirstAccount: GetDefaultOrFirstAccount,
    private val getTransactionsByPeriod: GetTransactionsByPeriod,
    private val addExpenseTransaction: AddExpenseTransaction,
    private val addIncomeTransaction: AddIncomeTransaction,
    private val noAccountsFoundErrorMessage: String
) : ViewModel() {

    /**
     * This is fixed at construction, so reload and the month filter in addExpense and addIncome
     * keep using this same month for the life of the view model.
     */
    private val localDateTime: LocalDateTime = LocalDateTime.now()

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    private val _resultLiveData = MutableLiveData<Result>()
    val resultLiveData: LiveData<Result> get() = _resultLiveData

    private val _defaultAccountResultLiveData = MutableLiveData<Event<DefaultAccountResult>>()
    val defaultAccountResultLiveData: LiveData<Event<DefaultAccountResult>> get() = _defaultAccountResultLiveData

    /**
     * The message is nullable because Throwable.message may be null.
     */
    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> get() = _errorLiveData

    /**
     * This is only the default until initLoading reads the preference. Each Result carries the
     * value held at the moment it is built.
     */
    private var currency: Currency = Currency.DOLLAR_US
    /**
     * One IO thread at a time, in the order asked: categories and transactions are read
     * and changed only there.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * initLoading replaces these lists whole, and the category and transaction methods edit them
     * in place. Both happen only on the single-thread dispatcher.
     */
    private var categories: MutableList<Category> = mutableListOf()
    private var transactions: MutableList<Transaction> = mutableListOf()

    init {
        initLoading()
    }

    /**
     * The category is appended without checking for a duplicate id, so it shows at the end of its
     * section, just before the add tile.
     */
    fun addCategory(category: Category) {
        viewModelScope.launch(dispatcher) {
            categories.add(category)
            mapToItemsAndEmit()
        }
    }

    /**
     * An unknown id is ignored and nothing is emitted. If the category type changed, the next
     * mapping moves it to the other section.
     */
    fun updateCategory(category: Category) {
        viewModelScope.launch(dispatcher) {
            val index = categories.indexOfFirst { it.id == category.id }
            if (index != -1) {
                categories[index] = category
                mapToItemsAndEmit()
            }
        }
    }

    /**
     * Only the first category with this id is removed. Its transactions stay in the list, so they
     * still count in the month expense total.
     */
    fun deleteOrArchivedCategory(id: Long) {
        viewModelScope.launch(dispatcher) {
            val index = categories.indexOfFirst { it.id == id }
            if (index != -1) {
                categories.removeAt(index)
                mapToItemsAndEmit()
            }
        }
    }

    fun reload() {
        initLoading()
    }

    /**
     * Loading is set to true before the coroutine is queued. It is set to false after the
     * try/catch, so both success and failure clear it.
     */
    private fun initLoading() {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                // If any step throws, the later steps are skipped and nothing is emitted. For
                // example, a failure while reading transactions leaves the newly read categories
                // and currency in place, with the old transactions.
                checkFirstRun.execute()
                currency = preferences.currency
                categories = getActiveCategories.execute().toMutableList()
                transactions = getTransactionsByPeriod
                    .execute(
                        GetTransactionsByPeriod.Params(PeriodType.Month(localDateTime))
                    )
                    .toMutableList()
                mapToItemsAndEmit()
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }

            emitLoading(false)
        }
    }

    /**
     * The total sums every expense transaction in the list, including ones whose category is null
     * or no longer shown. For example, 10.0 in a listed category plus 5.0 uncategorized gives
     * items totalling 10.0 but an amount of 15.0.
     */
    private fun mapToItemsAndEmit() {
        val expensesItems: List<Any> = mapToExpensesItems()
        val incomesItems: List<Any> = mapToIncomesItems()
        val headerItems: List<HeaderItem> = collectHeaderItems()
        val total = transactions.filter { it.type == TransactionType.EXPENSE }.sumOf { it.amount }

        emitResult(
            expenseItems = expensesItems,
            incomeItems = incomesItems,
            amount = total,
            currency = currency,
            headerItems = headerItems
        )
    }

    /**
     * Transactions are grouped by category id, and each expense category gets the sum of its
     * group, or 0.0 if it has none. For example, 12.5 and 7.5 in category 3 give an item of 20.0.
     * The new-category tile is always last, even when there are no categories.
     */
    private fun mapToExpensesItems(): List<Any> {
        val transactionsMapById = transactions
            .filter { it.type == TransactionType.EXPENSE }
            .groupBy { it.category?.id }

        return categories
            .filter { it.type == CategoryType.EXPENSE }
            .map { category ->
                val total = transactionsMapById[category.id]?.sumOf { it.amount } ?: 0.0
                CategoryDelegate.Item(
                    category = category,
                    amount = total
                )
            }
            .toMutableList<Any>().apply {
                add(NewCategoryDelegate.Item(categoryType = CategoryType.EXPENSE))
            }
    }

    /**
     * This mirrors mapToExpensesItems, but for income transactions and income categories, and the
     * tile it appends is for income.
     */
    private fun mapToIncomesItems(): List<Any> {
        val transactionsMapById = transactions
            .filter { it.type == TransactionType.INCOME }
            .groupBy { it.category?.id }

        return categories
            .filter { it.type == CategoryType.INCOME }
            .map { category ->
                val total = transactionsMapById[category.id]?.sumOf { it.amount } ?: 0.0
                CategoryDelegate.Item(
                    category = category,
                    amount = total
                )
            }
            .toMutableList<Any>().apply {
                add(NewCategoryDelegate.Item(categoryType = CategoryType.INCOME))
            }
    }

    /**
     * There is one header entry per expense category, including zero totals, largest first. The
     * sort is stable, so totals 5.0, 20.0 and 0.0 become 20.0, 5.0, 0.0, and ties keep category
     * order.
     */
    private fun collectHeaderItems(): List<HeaderItem> {
        val transactionsMapById = transactions
            .filter { it.type == TransactionType.EXPENSE }
            .groupBy { it.category?.id }

        return categories
            .filter { it.type == CategoryType.EXPENSE }
            .map { category ->
                val total = transactionsMapById[category.id]?.sumOf { it.amount } ?: 0.0
                HeaderItem(
                    color = category.image.color,
                    amount = total
                )
            }
            .sortedByDescending { it.amount }
    }

    /**
     * The account is passed as the source account. The in-memory list changes only after the save
     * returns, so a failed save leaves the lists untouched and posts only an error.
     */
    fun addExpense(
        account: Account,
        category: Category,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) {
        viewModelScope.launch(dispatcher) {
            try {
                val result = addExpenseTransaction.execute(
                    AddExpenseTransaction.Params(
                        amount = amount,
                        category = category,
                        accountFrom = account,
                        localDateTime = localDateTime,
                        note = note
                    )
                )
                // Compares the year and month with the captured date. A transaction in another
                // month is still saved but not added to the in-memory list, so totals match what
                // initLoading would load.
                if (localDateTime.year == this@CategoriesViewModel.localDateTime.year &&
                    localDateTime.month == this@CategoriesViewModel.localDateTime.month
                ) {
                    transactions.add(result)
                    mapToItemsAndEmit()
                }
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    /**
     * Unlike addExpense, category comes before account here. Calls written with named arguments
     * avoid mixing them up. The account is the destination account.
     */
    fun addIncome(
        category: Category,
        account: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) {
        viewModelScope.launch(dispatcher) {
            try {
                val result = addIncomeTransaction.execute(
                    AddIncomeTransaction.Params(
                        amount = amount,
                        accountTo = account,
                        category = category,
                        localDateTime = localDateTime,
                        note = note
                    )
                )
                if (localDateTime.year == this@CategoriesViewModel.localDateTime.year &&
                    localDateTime.month == this@CategoriesViewModel.localDateTime.month
                ) {
                    transactions.add(result)
                    mapToItemsAndEmit()
                }
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    /**
     * The type is returned unchanged with the account, so the observer can tell which section
     * asked.
     */
    fun loadDefaultAccount(type: CategoryType, category: Category) {
        viewModelScope.launch(dispatcher) {
            try {
                val account = getDefaultOrFirstAccount.execute()
                emitDefaultAccountResult(type, category, account)
            } catch (e: Throwable) {
                // Having no account is treated as an expected case: it is neither logged nor
                // reported, and the UI gets the message from the constructor instead.
                if (e is NoSuchElementException) {
                    emitError(NoSuchElementException(noAccountsFoundErrorMessage))
                } else {
                    Timber.e(e)
                    Analytics.report(e)
                    emitError(e)
                }
            }
        }
    }

    private fun emitLoading(isLoading: Boolean) {
        // postValue may merge values posted in quick succession. A fast load may therefore deliver
        // only false, without a visible true.
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitResult(
        expenseItems: List<Any>,
        incomeItems: List<Any>,
        amount: Double,
        currency: Currency,
        headerItems: List<HeaderItem>
    ) {
        _resultLiveData.postValue(
            Result(
                expenseItems = expenseItems,
                incomeItems = incomeItems,
                monthExpensesAmount = amount,
                currency = currency,
                headerItems = headerItems
            )
        )
    }

    private fun emitDefaultAccountResult(
        sourceType: CategoryType,
        category: Category,
        account: Account
    ) {
        val result = DefaultAccountResult(
            type = sourceType,
            category = category,
            account = account
        )
        // Each call wraps its result in a new Event.
        _defaultAccountResultLiveData.postValue(Event(result))
    }

    private fun emitError(t: Throwable) {
        // Only the message reaches the UI, not the exception, and it may be null.
        _errorLiveData.postValue(Event(t.message))
    }
}
