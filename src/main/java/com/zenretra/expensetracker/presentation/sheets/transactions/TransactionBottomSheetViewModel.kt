/*
 * Loads active categories or accounts for the transaction sheets on the IO dispatcher, filters or
 * sorts them, and posts each result together with the caller's Direction to its own LiveData so
 * the observer knows which side asked. A load that throws is logged through Timber and reported to
 * Analytics, and nothing is posted, so observers keep their previous value.
 */
package com.zenretra.expensetracker.presentation.sheets.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.GetActiveAccounts
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.GetActiveCategories
import com.zenretra.expensetracker.presentation.analytics.Analytics
import com.zenretra.expensetracker.presentation.common.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class TransactionBottomSheetViewModel(
    private val getActiveCategories: GetActiveCategories,
    private val getActiveAccounts: GetActiveAccounts
) : ViewModel() {

    private val _categoriesLiveData = MutableLiveData<Item.Categories>()
    val categoriesLiveData: LiveData<Item.Categories> = _categoriesLiveData

    private val _accountsLiveData = MutableLiveData<Item.Accounts>()
    val accountsLiveData: LiveData<Item.Accounts> = _accountsLiveData

    fun loadCategories(type: CategoryType, direction: Direction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Only categories whose type equals the requested one are kept; if none match, an
                // empty list is still posted.
                val categories = getActiveCategories.execute().filter { it.type == type }
                emitCategories(categories, direction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
            }
        }
    }

    fun loadAccounts(direction: Direction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Sorting by type groups accounts of the same type, and because sortedBy is
                // stable, accounts within a type keep the order execute returned.
                val accounts = getActiveAccounts.execute().sortedBy { it.type }
                emitAccounts(accounts, direction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
            }
        }
    }

    fun loadAccountsWithExclude(id: Long, direction: Direction) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Drops the account with the given id after sorting; the transfer sheet passes the
                // destination account's id here so the source picker cannot offer it.
                val accounts = getActiveAccounts.execute().sortedBy { it.type }.filter { it.id != id }
                emitAccounts(accounts, direction)
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
            }
        }
    }

    private fun emitCategories(items: List<Category>, direction: Direction) {
        // postValue is required because this runs on an IO thread; several posts before the main
        // thread runs may collapse into the last one.
        _categoriesLiveData.postValue(Item.Categories(items,direction))
    }

    private fun emitAccounts(items: List<Account>, direction: Direction) {
        _accountsLiveData.postValue(Item.Accounts(items, direction))
    }
}
