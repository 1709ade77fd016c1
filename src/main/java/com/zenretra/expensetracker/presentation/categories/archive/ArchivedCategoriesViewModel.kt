/*
 * Loads archived categories and their amounts on Dispatchers.IO, keeps both in memory and
 * publishes a flat list of section titles and category rows for the list screen. Loading starts
 * from init, and loadingLiveData goes true and then false once the load has ended.
 * deleteOrArchivedCategory only drops an entry from the in-memory list and map and republishes; it
 * calls no use case. Failures are logged, reported and posted as an Event holding the throwable's
 * message. Every value goes out through postValue because the work runs off the main thread.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.app.LocalResourcesProvider
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.categories.GetAmountsByCategoryIds
import com.zenretra.expensetracker.domain.categories.GetArchivedCategories
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ArchivedCategoriesViewModel(
    private val resourcesProvider: LocalResourcesProvider,
    private val getArchivedCategories: GetArchivedCategories,
    private val getAmountsByCategoryIds: GetAmountsByCategoryIds
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _itemsLiveData = MutableLiveData<List<Any>>()
    val itemsLiveData: LiveData<List<Any>> = _itemsLiveData

    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData

    /**
     * Both collections are replaced whole by initLoading and trimmed by deleteOrArchivedCategory,
     * and mapToItemsAndEmit reads them together.
     */
    private var categories = mutableListOf<Category>()
    private var amountsByCategoryIds = mutableMapOf<Long, Double>()

    init {
        initLoading()
    }

    fun deleteOrArchivedCategory(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // An id that is not in the list gives -1, which leaves state untouched and emits
                // nothing.
                val index = categories.indexOfFirst { it.id == id }
                if (index != -1) {
                    categories.removeAt(index)
                    // The amount is removed together with the category so the map stays keyed only
                    // by listed categories.
                    amountsByCategoryIds.remove(id)
                    mapToItemsAndEmit()
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    private fun initLoading() {
        emitLoading(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                categories = getArchivedCategories.execute().toMutableList()

                val ids = categories.map { it.id }
                // Amounts are requested just for the loaded ids; a category with no entry is shown
                // as 0.0 when rows are built.
                amountsByCategoryIds = getAmountsByCategoryIds.execute(
                    GetAmountsByCategoryIds.Params(ids)
                ).toMutableMap()

                mapToItemsAndEmit()
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }

            // This sits outside the try, so loading is switched off after success and after
            // failure alike.
            emitLoading(false)
        }
    }

    /**
     * Builds the expense section, then the income section, each headed by a localized title only
     * when it has rows; two expense categories and no income ones give [title, row, row]. Rows
     * keep the source order, and categories of any other type are left out.
     */
    private fun mapToItemsAndEmit() {
        val list = mutableListOf<Any>()

        val expenses = categories.filter { it.type == CategoryType.EXPENSE }
        if (expenses.isNotEmpty()) {
            list.add(
                TitleDelegate.Item(
                    resourcesProvider.getString(R.string.categories_expenses)
                )
            )
        }
        expenses.forEach {
            list.add(
                CategoryDelegate.Item(
                    category = it,
                    amount = amountsByCategoryIds[it.id] ?: 0.0
                )
            )
        }

        val incomes = categories.filter { it.type == CategoryType.INCOME }
        if (incomes.isNotEmpty()) {
            list.add(
                TitleDelegate.Item(
                    resourcesProvider.getString(R.string.categories_incomes)
                )
            )
        }
        incomes.forEach {
            list.add(
                CategoryDelegate.Item(
                    category = it,
                    amount = amountsByCategoryIds[it.id] ?: 0.0
                )
            )
        }

        emitItems(list)
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    private fun emitItems(items: List<Any>) {
        _itemsLiveData.postValue(items)
    }

    /**
     * The message may be null, and it is posted wrapped in Event.
     */
    private fun emitError(t: Throwable) {
        _errorLiveData.postValue(Event(t.message))
    }
}
