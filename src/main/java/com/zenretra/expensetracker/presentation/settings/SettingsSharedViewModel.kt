/*
 * Lets screens sharing this view model signal that settings changed, wrapping true in a fresh
 * Event per call.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenretra.expensetracker.base.event.Event

internal class SettingsSharedViewModel : ViewModel() {

    private val _onSettingsUpdatedLiveData = MutableLiveData<Event<Boolean>>()
    val onSettingsUpdatedLiveData: LiveData<Event<Boolean>> = _onSettingsUpdatedLiveData

    /**
     * Notifies observers that a setting was updated
     */
    fun setSettingsUpdated(){
        // postValue works off the main thread, but if several posts arrive before delivery,
        // observers see only the last.
        _onSettingsUpdatedLiveData.postValue(Event(true))
    }
}
