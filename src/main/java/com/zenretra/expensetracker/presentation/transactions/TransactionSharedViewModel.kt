/*
 * Relays transaction updates, duplications and deletions from a detail screen to other screens
 * that share this ViewModel instance. Each setter wraps its payload in an Event and posts it to a
 * private MutableLiveData, which is exposed to observers only as read-only LiveData.
 */
package com.zenretra.expensetracker.presentation.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.transactions.Transaction

class TransactionSharedViewModel : ViewModel() {

    private val _onTransactionUpdatedLiveData = MutableLiveData<Event<Transaction>>()
    val onTransactionUpdatedLiveData: LiveData<Event<Transaction>> = _onTransactionUpdatedLiveData

    private val _onTransactionDuplicatedLiveData = MutableLiveData<Event<Long>>()
    val onTransactionDuplicatedLiveData: LiveData<Event<Long>> = _onTransactionDuplicatedLiveData

    private val _onTransactionDeletedLiveData = MutableLiveData<Event<Long>>()
    val onTransactionDeletedLiveData: LiveData<Event<Long>> = _onTransactionDeletedLiveData

    /**
     * postValue hands the value to the main thread, so if several posts arrive before it runs,
     * observers see only the last one.
     */
    fun setTransactionUpdated(transaction: Transaction) {
        _onTransactionUpdatedLiveData.postValue(Event(transaction))
    }

    fun setTransactionDuplicated(id: Long) {
        _onTransactionDuplicatedLiveData.postValue(Event(id))
    }

    fun setTransactionDeleted(id: Long) {
        _onTransactionDeletedLiveData.postValue(Event(id))
    }
}
