/*
 * Carries a one-shot update-all signal between screens that share this view model, with each Event
 * consumed once.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenretra.expensetracker.base.event.Event

class ArchivedCategoriesSharedViewModel : ViewModel() {

    private val _onUpdateAllLiveData = MutableLiveData<Event<Unit>>()
    val onUpdateAllLiveData: LiveData<Event<Unit>> = _onUpdateAllLiveData

    fun setUpdateAll() {
        // postValue may be called from any thread; several posts made before the main thread
        // dispatches collapse to the last one.
        _onUpdateAllLiveData.postValue(Event(Unit))
    }
}
