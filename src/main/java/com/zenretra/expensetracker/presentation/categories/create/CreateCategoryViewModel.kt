/*
 * Runs the create, update and delete category use cases on the IO dispatcher inside
 * viewModelScope, and reports each outcome through LiveData. A success posts the resulting
 * category or a deletion Event, and any exception is logged, sent to Analytics and posted as an
 * error Event carrying its message. The work runs off the main thread, so every update uses
 * postValue. If several values are posted before the main thread handles them, observers see only
 * the last one. Coroutines started here are cancelled when the ViewModel is cleared.
 */
package com.zenretra.expensetracker.presentation.categories.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.CreateCategory
import com.zenretra.expensetracker.domain.categories.DeleteCategory
import com.zenretra.expensetracker.domain.categories.UpdateCategory
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class CreateCategoryViewModel(
    private val createCategory: CreateCategory,
    private val updateCategory: UpdateCategory,
    private val deleteCategory: DeleteCategory
) : ViewModel() {
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _categoryLiveData = MutableLiveData<Category>()
    val categoryLiveData: LiveData<Category> = _categoryLiveData

    private val _onCategoryDeletedLiveData = MutableLiveData<Event<Boolean>>()
    val onCategoryDeletedLiveData: LiveData<Event<Boolean>> = _onCategoryDeletedLiveData

    /**
     * The payload is nullable because a Throwable's message can be null.
     */
    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData


    fun createCategory(
        name: String,
        type: CategoryType
    ) {
        // Dispatchers.IO keeps the use case off the main thread, which is why the emit helpers
        // call postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val category = createCategory.execute(CreateCategory.Params(name, type))
                // Observers get the category returned by the use case, not the name and type that
                // were passed in.
                emitCategory(category)
            }.onFailure {
                Timber.e(it)
                Analytics.report(it)
                emitError(it)
            }
        }
    }

    fun updateCategory(category: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                updateCategory.execute(UpdateCategory.Params(category))
                // The category passed in is posted again only after execute returns without
                // throwing, so observers see the caller's object and not one read back from
                // storage.
                emitCategory(category)
            }.onFailure {
                Timber.e(it)
                Analytics.report(it)
                emitError(it)
            }
        }
    }

    fun deleteCategory(category: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                deleteCategory.execute(DeleteCategory.Params(category))
                // Nothing is posted to categoryLiveData here, so observers learn about a deletion
                // only through this Event.
                emitOnCategoryDeleted()
            }.onFailure {
                Timber.e(it)
                Analytics.report(it)
                emitError(it)
            }
        }
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitCategory(category: Category) {
        _categoryLiveData.postValue(category)
    }

    private fun emitOnCategoryDeleted() {
        _onCategoryDeletedLiveData.postValue(Event(true))
    }

    private fun emitError(throwable: Throwable) {
        // A Throwable with no message posts an Event whose value is null.
        _errorLiveData.postValue(Event(throwable.message))
    }
}
