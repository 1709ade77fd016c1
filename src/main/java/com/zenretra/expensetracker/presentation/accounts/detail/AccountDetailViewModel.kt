/*
 * Runs account actions for the detail screen. Each public method starts a coroutine in
 * viewModelScope on the IO dispatcher and calls one domain use case. On success it posts a
 * one-shot Event to the matching LiveData. On failure it logs the throwable, reports it to
 * Analytics and posts its message to the error stream. Values are sent with postValue because they
 * come from a background thread, so two quick posts to the same LiveData can merge into the last
 * one before the main thread delivers it. The methods do not depend on each other and need no call
 * order.
 */
package com.zenretra.expensetracker.presentation.accounts.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.ArchiveAccount
import com.zenretra.expensetracker.domain.accounts.DeleteAccount
import com.zenretra.expensetracker.domain.accounts.GetAccountById
import com.zenretra.expensetracker.domain.accounts.GetAccountWithExclude
import com.zenretra.expensetracker.domain.accounts.MakeAccountDefault
import com.zenretra.expensetracker.domain.accounts.RestoreAccount
import com.zenretra.expensetracker.domain.accounts.UpdateAccount
import com.zenretra.expensetracker.domain.transactions.AddTransferTransaction
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalDateTime

class AccountDetailViewModel(
    private val updateAccount: UpdateAccount,
    private val getAccountWithExclude: GetAccountWithExclude,
    private val getAccountById: GetAccountById,
    private val addTransferTransaction: AddTransferTransaction,
    private val makeAccountDefault: MakeAccountDefault,
    private val archiveAccount: ArchiveAccount,
    private val restoreAccount: RestoreAccount,
    private val deleteAccount: DeleteAccount,
    private val noAccountsFoundErrorMessage: String
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    /**
     * Carries the account found by loadAccountWithExclude. It is wrapped in Event so an observer
     * can tell whether it has already handled that value.
     */
    private val _onAddFundsAccountFromLoadedLiveData = MutableLiveData<Event<Account>>()
    val onAddFundsAccountFromLoadedLiveData: LiveData<Event<Account>> =
        _onAddFundsAccountFromLoadedLiveData

    /**
     * Carries the destination account after addTransfer, read again from storage so it holds the
     * balance after the transfer.
     */
    private val _onAddFundsAccountsUpdatedLiveData = MutableLiveData<Event<Account>>()
    val onAddFundsAccountsUpdatedLiveData: LiveData<Event<Account>> =
        _onAddFundsAccountsUpdatedLiveData

    private val _onAccountUpdatedLiveData = MutableLiveData<Event<Account>>()
    val onAccountUpdatedLiveData: LiveData<Event<Account>> = _onAccountUpdatedLiveData

    /**
     * One stream serves two actions: archiveAccount posts true and restoreAccount posts false, so
     * an observer tells them apart by the value.
     */
    private val _onAccountArchivedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountArchivedLiveData: LiveData<Event<Boolean>> = _onAccountArchivedLiveData

    /**
     * Carries only the id of the deleted account, because the account itself no longer exists to
     * emit.
     */
    private val _onAccountDeletedLiveData = MutableLiveData<Event<Long>>()
    val onAccountDeletedLiveData: LiveData<Event<Long>> = _onAccountDeletedLiveData

    /**
     * The payload can be null because Throwable.message is nullable, so observers must handle an
     * error event that has no text.
     */
    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData

    /**
     * On success it emits the same Account object the caller passed in, not a copy read back from
     * storage.
     */
    fun updateAccount(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                updateAccount.execute(UpdateAccount.Params(account))
                emitOnAccountUpdated(account)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    /**
     * Like updateAccount, it emits the account as passed, so any field the use case changes while
     * making it default may not appear in the emitted object.
     */
    fun makeAccountDefault(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                makeAccountDefault.execute(MakeAccountDefault.Params(account))
                emitOnAccountUpdated(account)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    /**
     * needNewDefault is passed straight to the use case and is false unless the caller sets it.
     */
    fun archiveAccount(account: Account, needNewDefault: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                archiveAccount.execute(ArchiveAccount.Params(account, needNewDefault))
                emitOnAccountArchived(true)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    /**
     * needRestoreDefault is passed straight to the use case and is false unless the caller sets
     * it. Success emits false on the archived stream.
     */
    fun restoreAccount(account: Account, needRestoreDefault: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                restoreAccount.execute(RestoreAccount.Params(account, needRestoreDefault))
                emitOnAccountArchived(false)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    fun deleteAccount(account: Account) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                deleteAccount.execute(DeleteAccount.Params(account.id))
                emitOnAccountDeleted(account.id)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    /**
     * Writes the transfer first, then reads the destination account again. If the write throws,
     * the read is skipped and only the error is emitted.
     */
    fun addTransfer(
        accountFrom: Account,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                addTransferTransaction.execute(
                    AddTransferTransaction.Params(
                        accountFrom,
                        accountTo,
                        amount,
                        localDateTime,
                        note
                    )
                )
                // Reload the target account so its updated balance is emitted
                val account = getAccountById.execute(GetAccountById.Params(accountTo.id))
                // If the lookup returns null, the !! throws a NullPointerException. The catch
                // below logs, reports and emits it like any other failure.
                emitUpdatedAccount(account!!)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
                Analytics.report(throwable)
                emitError(throwable)
            }
        }
    }

    /**
     * Asks the use case for an account whose id is not excludeAccountId. The result is emitted as
     * the default source account for adding funds.
     */
    fun loadAccountWithExclude(excludeAccountId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val account = getAccountWithExclude.execute(
                    GetAccountWithExclude.Params(
                        excludeAccountId
                    )
                )
                emitDefaultAccount(account)
            } catch (throwable: Throwable) {
                // A NoSuchElementException from the use case is treated as the expected "no
                // account found" case. It is not logged or reported, and its text is replaced with
                // the injected noAccountsFoundErrorMessage so the user sees that message.
                if (throwable is NoSuchElementException) {
                    emitError(NoSuchElementException(noAccountsFoundErrorMessage))
                } else {
                    Timber.e(throwable)
                    Analytics.report(throwable)
                    emitError(throwable)
                }
            }
        }
    }

    private fun emitDefaultAccount(account: Account) {
        _onAddFundsAccountFromLoadedLiveData.postValue(Event(account))
    }

    private fun emitUpdatedAccount(account: Account) {
        _onAddFundsAccountsUpdatedLiveData.postValue(Event(account))
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitOnAccountUpdated(account: Account) {
        _onAccountUpdatedLiveData.postValue(Event(account))
    }

    private fun emitOnAccountArchived(isArchived: Boolean) {
        _onAccountArchivedLiveData.postValue(Event(isArchived))
    }

    private fun emitOnAccountDeleted(id: Long) {
        _onAccountDeletedLiveData.postValue(Event(id))
    }

    /**
     * Only the message travels to the UI. The exception type and stack trace are dropped, and a
     * throwable with no message gives an Event holding null.
     */
    private fun emitError(throwable: Throwable) {
        _errorLiveData.postValue(Event(throwable.message))
    }
}
