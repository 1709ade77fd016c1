/*
 * Backs a transaction detail screen: it loads active categories and accounts, and updates,
 * duplicates or deletes a transaction. Each public method launches a coroutine on Dispatchers.IO
 * in viewModelScope, runs one use case, then posts the result wrapped in an Event to its own
 * LiveData. Any Throwable is logged with Timber, reported to Analytics and posted as its message
 * on errorLiveData. All emission goes through postValue, so observers receive values on the main
 * thread. Results of overlapping calls arrive in completion order, not call order.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.GetActiveAccounts
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.GetActiveCategories
import com.zenretra.expensetracker.domain.transactions.DeleteTransaction
import com.zenretra.expensetracker.domain.transactions.DuplicateTransaction
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.domain.transactions.UpdateTransaction
import com.zenretra.expensetracker.presentation.analytics.Analytics
import com.zenretra.expensetracker.presentation.common.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each use case is injected, so the ViewModel holds no data of its own beyond the LiveData fields.
 */
class TransactionDetailViewModel(
    private val getActiveCategories: GetActiveCategories,
    private val getActiveAccounts: GetActiveAccounts,
    private val updateTransaction: UpdateTransaction,
    private val duplicateTransaction: DuplicateTransaction,
    private val deleteTransaction: DeleteTransaction
) : ViewModel() {

    private val _loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _onCategoriesLoadedLiveData: MutableLiveData<Event<List<Category>>> = MutableLiveData()
    val onCategoriesLoadedLiveData: LiveData<Event<List<Category>>> = _onCategoriesLoadedLiveData

    /**
     * AccountsResult pairs the list with the direction the caller passed in, so one observer can
     * tell whether a list answers a request made with one direction or another.
     */
    private val _onAccountsLoadedLiveData: MutableLiveData<Event<AccountsResult>> = MutableLiveData()
    val onAccountsLoadedLiveData: LiveData<Event<AccountsResult>> = _onAccountsLoadedLiveData

    private val _onTransactionUpdatedLiveData: MutableLiveData<Event<Transaction>> = MutableLiveData()
    val onTransactionUpdatedLiveData: LiveData<Event<Transaction>> = _onTransactionUpdatedLiveData

    /**
     * Carries the id returned by the duplicate use case, not the id of the transaction that was
     * copied.
     */
    private val _onTransactionDuplicatedLiveData: MutableLiveData<Event<Long>> = MutableLiveData()
    val onTransactionDuplicatedLiveData: LiveData<Event<Long>> = _onTransactionDuplicatedLiveData

    private val _onTransactionDeletedLiveData: MutableLiveData<Event<Long>> = MutableLiveData()
    val onTransactionDeletedLiveData: LiveData<Event<Long>> = _onTransactionDeletedLiveData

    /**
     * The payload is nullable because a Throwable's message may be null.
     */
    private val _errorLiveData: MutableLiveData<Event<String?>> = MutableLiveData()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData

    fun loadCategories(type: CategoryType) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // All active categories are fetched and then filtered in memory. An empty result
                // is still posted as an empty list, not as an error.
                val categories = getActiveCategories.execute()
                    .filter { it.type == type }
                emitOnCategoriesLoaded(categories)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun loadAccounts(direction: Direction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val accounts = getActiveAccounts.execute()
                    .sortedBy { it.type }
                emitOnAccountsLoaded(accounts, direction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    /**
     * Every account whose id equals excludeAccountId is dropped. For example, excluding id 5 from
     * accounts 3, 5 and 7 posts 3 and 7. If no id matches, the whole sorted list is posted.
     */
    fun loadAccountsWithExclude(excludeAccountId: Long, direction: Direction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val accounts = getActiveAccounts.execute()
                    .sortedBy { it.type }
                    .filter { it.id != excludeAccountId }
                emitOnAccountsLoaded(accounts, direction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun updateTransaction(transaction: Transaction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The qualified this refers to the constructor property, which has the same name
                // as this method.
                this@TransactionDetailViewModel.updateTransaction.execute(
                    UpdateTransaction.Params(transaction)
                )
                // Posts the transaction that was passed in, not a value read back after the
                // update.
                emitOnTransactionUpdated(transaction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun duplicateTransaction(transaction: Transaction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // This line runs only if the use case returns. If it throws, the catch block runs
                // instead and nothing is posted here.
                val newId = duplicateTransaction.execute(DuplicateTransaction.Params(transaction))
                emitOnTransactionDuplicated(newId)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun deleteTransaction(transaction: Transaction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                deleteTransaction.execute(DeleteTransaction.Params(transaction))
                // The id comes from the argument and is posted only after the delete use case
                // completes without throwing.
                emitOnTransactionDeleted(transaction.id)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    /**
     * postValue lets this be called from the IO coroutines as well as the main thread.
     */
    private fun emitLoading(loading: Boolean) {
        _loadingLiveData.postValue(loading)
    }

    private fun emitOnCategoriesLoaded(categories: List<Category>) {
        _onCategoriesLoadedLiveData.postValue(Event(categories))
    }

    private fun emitOnAccountsLoaded(accounts: List<Account>, direction: Direction) {
        _onAccountsLoadedLiveData.postValue(Event(AccountsResult(accounts, direction)))
    }

    private fun emitOnTransactionUpdated(transaction: Transaction) {
        _onTransactionUpdatedLiveData.postValue(Event(transaction))
    }

    private fun emitOnTransactionDuplicated(newId: Long) {
        _onTransactionDuplicatedLiveData.postValue(Event(newId))
    }

    private fun emitOnTransactionDeleted(id: Long) {
        _onTransactionDeletedLiveData.postValue(Event(id))
    }

    /**
     * Only the message reaches observers. The exception type and stack trace go only to Timber and
     * Analytics.
     */
    private fun emitError(t: Throwable) {
        _errorLiveData.postValue(Event(t.message))
    }
}
