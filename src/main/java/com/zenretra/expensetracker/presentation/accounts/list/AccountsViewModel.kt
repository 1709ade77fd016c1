/*
 * Holds the accounts screen's account list in memory and turns it into a flat list of display rows
 * for the UI. Loading, updating, adding and deleting each run as a coroutine on the single-thread
 * dispatcher. Each one changes the accounts list, rebuilds the rows through prepareItems and posts
 * them. Any failure is logged, reported to analytics and posted as a one-shot error event. The
 * constructor starts the first load.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.GetActiveAccounts
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.analytics.Analytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

import timber.log.Timber

class AccountsViewModel(
    private val preferences: SettingsPreferences,
    private val getActiveAccounts: GetActiveAccounts,
) : ViewModel() {

    /**
     * Posted true when a load starts and false when it ends.
     */
    private val _loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    /**
     * Rows of mixed types: section titles, account rows, and a trailing new-account entry.
     */
    private val _itemsLiveData: MutableLiveData<List<Any>> = MutableLiveData<List<Any>>()
    val itemsLiveData: LiveData<List<Any>> get() = _itemsLiveData

    private val _errorLiveData: MutableLiveData<Event<String?>> = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> get() = _errorLiveData

    /**
     * One IO thread at a time, in the order asked: accounts is read and changed only there.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    private var accounts: MutableList<Account> = mutableListOf()

    /**
     * Used when building rows until loadAccounts replaces it with the stored preference.
     */
    private var currency: Currency = Currency.DOLLAR_US

    init {
        loadAccounts()
    }

    fun onAccountUpdated(account: Account) {
        viewModelScope.launch(dispatcher) {
            try {
                // Runs before the replacement, so the first other account marked default is
                // cleared when the incoming account is the default.
                makeNotDefaultIfNeeded(account)
                // An id that is not in the list changes no row and posts nothing.
                accounts.indexOfFirst { it.id == account.id }.takeIf { it != -1 }?.let { index ->
                    accounts.removeAt(index)
                    accounts.add(index, account)

                    emitItems(prepareItems())
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun addAccount(account: Account) {
        viewModelScope.launch(dispatcher) {
            try {
                if (account.isDefault) {
                    // Replaces the list with copies that are all non-default, so the new account
                    // is the only default afterwards.
                    accounts = accounts.map {
                        it.copy(isDefault = false)
                    }.toMutableList()
                }
                accounts.add(account)

                emitItems(prepareItems())
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun deleteAccount(id: Long) {
        viewModelScope.launch(dispatcher) {
            try {
                // If the deleted account was the default, the first REGULAR account still in the
                // list takes over. For example, deleting default savings id 1 from [1 savings, 2
                // regular, 3 regular] makes id 2 the default. If no regular account remains, no
                // account is left as default.
                accounts.indexOfFirst { it.id == id }.takeIf { it != -1 }?.let { index ->
                    if (accounts[index].isDefault) {
                        accounts.removeAt(index)
                        // The first regular account becomes the new default
                        accounts.indexOfFirst {
                            it.type == AccountType.REGULAR
                        }
                            .takeIf { it != -1 }
                            ?.let {
                                accounts[it] = accounts[it].copy(isDefault = true)
                            }
                    } else {
                        accounts.removeAt(index)
                    }
                    emitItems(prepareItems())
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    private fun makeNotDefaultIfNeeded(account: Account) {
        if (account.isDefault) {
            accounts.indexOfFirst { it.isDefault && it.id != account.id }
                .takeIf { it != -1 }
                ?.let {
                    accounts[it] = accounts[it].copy(isDefault = false)
                }
        }
    }

    /**
     * Sorts by type, in enum declaration order, and then by id, so groupBy keeps that order. Each
     * group yields its title and then its rows. For two regular accounts and one savings account
     * this gives Title, Regular, Regular, Title, Savings, NewAccount. An empty list yields only
     * NewAccount.
     */
    private fun prepareItems() = accounts.sortedWith(
        compareBy(
            Account::type,
            Account::id,
        )
    ).groupBy(Account::type).flatMap { (key, values) ->
        mutableListOf<Any>().apply {
            // Every group from groupBy has at least one element, so first() cannot fail.
            add(Item.Title(values.first().type.namePluralsRes))
            addAll(
                values.map {
                    // There is no else branch, so a new AccountType value needs its own row case
                    // here.
                    when (it.type) {
                        AccountType.REGULAR -> Item.Regular(it, currency)
                        AccountType.SAVINGS -> Item.Savings(it, currency)
                    }
                }
            )
        }
    }.toMutableList().apply {
        add(Item.NewAccount)
    }

    fun loadAccounts() {
        emitLoading(true)
        viewModelScope.launch(dispatcher) {
            try {
                // Read on the dispatcher so the new currency is set before the rows are built.
                currency = preferences.currency
                getActiveAccounts.execute().let {
                    // Fills the existing list in place rather than replacing it.
                    accounts.clear()
                    accounts.addAll(it)

                    emitItems(prepareItems())
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }

            // Sits outside the try, so loading is cleared whether the load succeeded or failed.
            emitLoading(false)
        }
    }

    private fun emitLoading(isLoading: Boolean) {
        // postValue is used because these helpers are called from the IO dispatcher. When values
        // are posted quickly one after another, only the latest may reach observers.
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitItems(items: List<Any>) {
        _itemsLiveData.postValue(items)
    }

    private fun emitError(t: Throwable) {
        // The message may be null. Wrapping it in an Event lets observers handle each error once.
        _errorLiveData.postValue(Event(t.message))
    }
}
