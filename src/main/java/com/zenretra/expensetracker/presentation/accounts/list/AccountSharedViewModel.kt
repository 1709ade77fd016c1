package com.zenretra.expensetracker.presentation.accounts.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.accounts.Account

/**
 * Lets account screens signal one another. Each signal is wrapped in a new Event.
 */
class AccountSharedViewModel : ViewModel() {

    /**
     * Only the read-only LiveData views are exposed, so only this class can publish.
     */
    private val _onAccountCreatedLiveData = MutableLiveData<Event<Account?>>()
    val onAccountCreatedLiveData = _onAccountCreatedLiveData as LiveData<Event<Account?>>

    private val _onAccountUpdatedLiveData = MutableLiveData<Event<Account?>>()
    val onAccountUpdatedLiveData = _onAccountUpdatedLiveData as LiveData<Event<Account?>>

    private val _onAccountsUpdatedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountsUpdatedLiveData = _onAccountsUpdatedLiveData as LiveData<Event<Boolean>>

    private val _onAccountArchivedLiveData = MutableLiveData<Event<Boolean>>()
    val onAccountArchivedLiveData = _onAccountArchivedLiveData as LiveData<Event<Boolean>>

    private val _onAccountDeletedLiveData = MutableLiveData<Event<Long>>()
    val onAccountDeletedLiveData = _onAccountDeletedLiveData as LiveData<Event<Long>>

    /**
     * postValue may be called from any thread. If two posts land before the main thread
     * dispatches, observers see only the last one.
     */
    fun setAccountCreated(account: Account?){
        _onAccountCreatedLiveData.postValue(Event(account))
    }

    fun setAccountUpdated(account: Account?){
        _onAccountUpdatedLiveData.postValue(Event(account))
    }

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
