/*
 * Runs edit, archive, unarchive and delete actions on one category in the background and reports
 * each outcome to the screen through LiveData streams. Each public action launches a coroutine in
 * viewModelScope on the IO dispatcher and calls a domain use case. On success it posts a success
 * Event. On any Throwable it logs the error, reports it to analytics and posts the error message
 * instead.
 */
package com.zenretra.expensetracker.presentation.categories.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.DeleteCategory
import com.zenretra.expensetracker.domain.categories.UpdateCategory
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds no category state of its own, so each call must pass the full Category that should be
 * written.
 */
class CategoryDetailViewModel(
    private val updateCategory: UpdateCategory,
    private val deleteCategory: DeleteCategory
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    private val _onCategoryUpdatedLiveData = MutableLiveData<Event<Category>>()
    val onCategoryUpdatedLiveData: LiveData<Event<Category>> get() = _onCategoryUpdatedLiveData

    private val _onCategoryArchivedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryArchivedLiveData: LiveData<Event<Long>> get() = _onCategoryArchivedLiveData

    private val _onCategoryUnarchivedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryUnarchivedLiveData: LiveData<Event<Long>> get() = _onCategoryUnarchivedLiveData

    private val _onCategoryDeletedLiveData = MutableLiveData<Event<Long>>()
    val onCategoryDeletedLiveData: LiveData<Event<Long>> get() = _onCategoryDeletedLiveData

    /**
     * Carries the throwable's message, which can be null for exceptions created without one, so
     * observers must handle a null string.
     */
    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> get() = _errorLiveData

    fun updateCategory(category: Category) {
        // The coroutine runs on Dispatchers.IO, so every emit helper uses postValue rather than
        // setValue. If one stream is posted several times before the main thread handles it, only
        // the last value is delivered.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                updateCategory.execute(UpdateCategory.Params(category))
                // Reached only after execute returns without throwing, so a failed update never
                // appears on the success stream.
                emitOnCategoryUpdated(category)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun archiveCategory(category: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Archiving reuses UpdateCategory with a copy whose isArchived is true, and the
                // caller's object is left unchanged. For example, archiving category id 7 writes
                // the copy and then posts Event(7).
                updateCategory.execute(UpdateCategory.Params(category.copy(isArchived = true)))
                emitOnCategoryArchived(category.id)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun unarchiveCategory(category: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Same as archiving, but the copy has isArchived false.
                updateCategory.execute(UpdateCategory.Params(category.copy(isArchived = false)))
                emitOnCategoryUnarchived(category.id)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    fun deleteCategory(category: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                deleteCategory.execute(DeleteCategory.Params(category))
                // Only the id is posted, since the category no longer exists after deletion.
                emitOnCategoryDeleted(category.id)
            } catch (e: Throwable) {
                Timber.e(e)
                Analytics.report(e)
                emitError(e)
            }
        }
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitOnCategoryUpdated(category: Category) {
        _onCategoryUpdatedLiveData.postValue(Event(category))
    }

    private fun emitOnCategoryArchived(id: Long) {
        _onCategoryArchivedLiveData.postValue(Event(id))
    }

    private fun emitOnCategoryUnarchived(id: Long) {
        _onCategoryUnarchivedLiveData.postValue(Event(id))
    }

    private fun emitOnCategoryDeleted(id: Long) {
        _onCategoryDeletedLiveData.postValue(Event(id))
    }

    private fun emitError(t: Throwable) {
        _errorLiveData.postValue(Event(t.message))
    }
}
