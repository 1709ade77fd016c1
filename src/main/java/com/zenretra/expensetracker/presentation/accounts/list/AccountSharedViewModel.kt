/*
 * Relays account changes between screens that share this ViewModel, with one stream for each kind
 * of change: creation, update, list refresh, archiving and deletion. Each setter wraps its value
 * in an Event and posts it, and observers only see the read-only LiveData views.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account

class AccountSharedViewModel : ViewModel() {

    private val _onAccountCreatedLiveData = MutableLiveData<Event<Account?>>()
    val onAccountCreatedLiveData: LiveData<Event<Account?>> = _onAccountCreatedLiveData

    private val _onAccountUpdatedLiveData = MutableLiveData<Event<Account?>>()
    val onAccountUpdatedLiveData: LiveData<Event<Account?>> = _onAccountUpdatedLiveData

    private val _onAccountsUpdatedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountsUpdatedLiveData: LiveData<Event<Boolean>> = _onAccountsUpdatedLiveData

    private val _onAccountArchivedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountArchivedLiveData: LiveData<Event<Boolean>> = _onAccountArchivedLiveData

    private val _onAccountDeletedLiveData = MutableLiveData<Event<Long>>()
    val onAccountDeletedLiveData: LiveData<Event<Long>> = _onAccountDeletedLiveData

    /**
     * postValue works from any thread but delivers later on the main thread, so if two posts come
     * before delivery, only the last one is seen.
     */
    fun setAccountCreated(account: Account?){
        _onAccountCreatedLiveData.postValue(Event(account))
    }

    fun setAccountUpdated(account: Account?){
        _onAccountUpdatedLiveData.postValue(Event(account))
    }

    /**
     * The payload is always true, so observers learn only that the accounts changed, not which
     * one.
     */
    fun setAccountsUpdated(){
        _onAccountsUpdatedLiveData.postValue(Event(true))
    }

    fun setAccountArchived(isArchived: Boolean){
        _onAccountArchivedLiveData.postValue(Event(isArchived))
    }

    fun setAccountDeleted(id: Long){
        _onAccountDeletedLiveData.postValue(Event(id))
    }
}
