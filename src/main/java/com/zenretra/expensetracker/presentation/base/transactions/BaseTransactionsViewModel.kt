/*
 * Loads transactions from a subclass on a background coroutine, sorts them newest first, and
 * flattens them into one list of date headers, each followed by that day's transaction rows.
 * Loading state, the built list and error messages go out through LiveData with postValue, so they
 * can be set from the IO thread. Subclasses start this by calling loadTransactions. The currency
 * is read from preferences at the start of each load, so every row carries the currency that was
 * current when it was built.
 */
package com.zenretra.expensetracker.presentation.base.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlin.comparisons.compareBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseTransactionsViewModel(private val prefs: SettingsPreferences) : ViewModel() {
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _itemsLiveData = MutableLiveData<List<Any>>()
    val itemsLiveData: LiveData<List<Any>> = _itemsLiveData

    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData

    /**
     * Replaced on each load and then read by prepareItems in the same coroutine.
     */
    private var transactions = mutableListOf<Transaction>()
    private var currency = Currency.DOLLAR_US

    protected fun loadTransactions() {
        emitLoading(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                currency = prefs.currency
                transactions = getTransactions().toMutableList()
                emitItems(prepareItems())
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
            // Runs after both the success and the failure path, so the loading flag is cleared
            // even when getTransactions throws.
            emitLoading(false)
        }

    }

    /**
     * Called on Dispatchers.IO. Any exception it throws is logged, reported and posted as an error
     * instead of escaping the coroutine.
     */
    abstract suspend fun getTransactions(): List<Transaction>

    private fun prepareItems(): List<Any> {
        // Sorts ascending by time and then id, then reverses the result. The newest come first,
        // and among entries at the same time the higher id comes first.
        val sortedTransactions =
            transactions.sortedWith(compareBy<Transaction> { it.localDateTime }.thenBy { it.id })
                .reversed()
        val groupedTransactions =
            sortedTransactions.groupBy { it.localDateTime.toLocalDate() }
        val items = ArrayList<Any>()
        groupedTransactions.forEach { (date, transactions) ->
            items.add(Item.Date(date))
            transactions.forEach { transaction ->
                items.add(
                    when (transaction.type) {
                        TransactionType.EXPENSE -> Item.Expense(transaction, currency)
                        TransactionType.INCOME -> Item.Income(transaction, currency)
                        TransactionType.TRANSFER -> Item.Transfer(transaction, currency)
                    }
                )
            }

        }
        return items
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitItems(items: List<Any>) {
        _itemsLiveData.postValue(items)
    }

    private fun emitError(t: Throwable) {
        // The message of a Throwable may be null, so the event carries a nullable String.
        _errorLiveData.postValue(Event(t.message))
    }
}
