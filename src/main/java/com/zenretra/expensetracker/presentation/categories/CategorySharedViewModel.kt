/*
 * Carries category changes between screens that share this view model. Each setter posts to its
 * own LiveData: creations and updates as an Event holding a nullable Category, and archive,
 * unarchive and delete as an Event holding the category id. Observers read the public LiveData
 * views, while only this class can write to them.
 */
package com.zenretra.expensetracker.presentation.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.categories.Category

class CategorySharedViewModel : ViewModel() {

    private val _onCategoryCreatedLiveData = MutableLiveData<Event<Category?>>()
    val onCategoryCreatedLiveData: LiveData<Event<Category?>> = _onCategoryCreatedLiveData

    private val _onCategoryUpdatedLiveData = MutableLiveData<Event<Category?>>()
    val onCategoryUpdatedLiveData: LiveData<Event<Category?>> = _onCategoryUpdatedLiveData

    private val _onCategoryArchivedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryArchivedLiveData: LiveData<Event<Long>> = _onCategoryArchivedLiveData

    private val _onCategoryUnarchivedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryUnarchivedLiveData: LiveData<Event<Long>> = _onCategoryUnarchivedLiveData

    private val _onCategoryDeletedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryDeletedLiveData: LiveData<Event<Long>> = _onCategoryDeletedLiveData

    /**
     * postValue can be called from any thread and delivers the value to observers on the main
     * thread; if several posts arrive before that runs, only the last one is delivered.
     */
    fun setCategoryCreated(category: Category?) {
        _onCategoryCreatedLiveData.postValue(Event(category))
    }

    fun setCategoryUpdated(category: Category?) {
        _onCategoryUpdatedLiveData.postValue(Event(category))
    }

    fun setCategoryArchived(id: Long) {
        _onCategoryArchivedLiveData.postValue(Event(id))
    }

    fun setCategoryUnarchived(id: Long) {
        _onCategoryUnarchivedLiveData.postValue(Event(id))
    }

    fun setCategoryDeleted(id: Long) {
        _onCategoryDeletedLiveData.postValue(Event(id))
    }
}
