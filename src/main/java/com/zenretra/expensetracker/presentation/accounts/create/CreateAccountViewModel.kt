/*
 * Runs the account create, update, make-default and delete operations off the main thread and
 * reports their outcome to the UI through LiveData. Each public method launches a coroutine in
 * viewModelScope on Dispatchers.IO, calls one use case, and then posts the resulting account, a
 * deletion event or an error event. Results come from a background thread, so they are sent with
 * postValue. Observers receive them later on the main thread, and several quick posts may reach
 * them only as the last value. Pending work is cancelled when the ViewModel is cleared.
 */
package com.zenretra.expensetracker.presentation.accounts.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.CreateAccount
import com.zenretra.expensetracker.domain.accounts.DeleteAccount
import com.zenretra.expensetracker.domain.accounts.MakeAccountDefault
import com.zenretra.expensetracker.domain.accounts.UpdateAccount
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class CreateAccountViewModel(
    private val createAccount: CreateAccount,
    private val updateAccount: UpdateAccount,
    private val makeAccountDefault: MakeAccountDefault,
    private val deleteAccount: DeleteAccount
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _accountLiveData = MutableLiveData<Account>()
    val accountLiveData: LiveData<Account> = _accountLiveData

    private val _onAccountDeletedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountDeletedLiveData: LiveData<Event<Boolean>> = _onAccountDeletedLiveData

    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData


    fun createAccount(
        name: String,
        accountType: AccountType
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The account that is posted here is the one execute returns. Update and
                // make-default instead post back the account they were given.
                val account = createAccount.execute(CreateAccount.Params(name, accountType))
                emitAccount(account)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun updateAccount(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                updateAccount.execute(UpdateAccount.Params(account))
                emitAccount(account)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun makeAccountDefault(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                makeAccountDefault.execute(MakeAccountDefault.Params(account))
                emitAccount(account)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun deleteAccount(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Deletion needs only the account id, and on success it posts Event(true) rather
                // than an account.
                deleteAccount.execute(DeleteAccount.Params(account.id))
                emitOnAccountDeleted()
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    private fun emitLoading(loading: Boolean) {
        this._loadingLiveData.postValue(loading)
    }

    private fun emitAccount(account: Account) {
        this._accountLiveData.postValue(account)
    }

    private fun emitOnAccountDeleted() {
        this._onAccountDeletedLiveData.postValue(Event(true))
    }

    private fun emitError(e: Throwable) {
        // The exception message may be null, which is why the error event holds a String?.
        this._errorLiveData.postValue(Event(e.message))
    }
}
